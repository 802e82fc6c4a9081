/*
 * Binds each notice's title, time, content and sender image to a list row, and shows an unread dot
 * for notices not yet read.
 */
package com.obvolio.zsapp.views.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.NoticeEntity
import com.obvolio.zsapp.network.GlideApp

/**
 * 通知列表
 */
class NoticeAdapter : BaseQuickAdapter<NoticeEntity, BaseViewHolder>(R.layout.item_notice_layout) {
    override fun convert(helper: BaseViewHolder, item: NoticeEntity) {
        helper.setText(R.id.notice_item_title, item.title)
        helper.setText(R.id.notice_item_time, item.updateDate)
        helper.setText(R.id.notice_item_context, item.content)
        // The default avatar stays in place while the image loads and if the load fails.
        GlideApp.with(mContext).load(item.userimg).placeholder(R.drawable.default_avatar).into(helper.getView<ImageView>(R.id.notice_item_civ))
        // The dot shows when readed is false. GONE hides it and also frees its space in the
        // layout.
        helper.getView<View>(R.id.notice_item_point).visibility = if (item.readed) View.GONE else View.VISIBLE
    }
}
