/*
 * Binds each NoticeEntity's title into trends_title and its updateDate into the trends_content
 * view, so the second line shows a date rather than body text.
 */
package com.obvolio.zsapp.views.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.NoticeEntity

class TrendsAdapter:BaseQuickAdapter<NoticeEntity,BaseViewHolder>(R.layout.item_trends_layout) {
    override fun convert(helper: BaseViewHolder, item: NoticeEntity) {
        helper.setText(R.id.trends_title,item.title)
        helper.setText(R.id.trends_content,item.updateDate)
    }
}
