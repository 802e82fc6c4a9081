/*
 * Binds each course record to one row: its title, a learned-percentage label, a description or a
 * fallback text, and a cover image loaded with a placeholder.
 */
package com.obvolio.zsapp.views.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseDetailEntity
import com.obvolio.zsapp.network.GlideApp

class ObligatoryAdapter : BaseQuickAdapter<CourseDetailEntity, BaseViewHolder>(R.layout.item_obligatory_layout) {

    override fun convert(helper: BaseViewHolder, item: CourseDetailEntity) {
        helper.getView<TextView>(R.id.obligatory_title).text = item.title
        // The progress value goes straight into the text, so a value of 40 shows as "已学40%".
        helper.getView<TextView>(R.id.rate_learning).text = "已学${item.learnProgress}%"
        // Null and empty descriptions both fall back to the fixed text.
        helper.getView<TextView>(R.id.obligatory_progress).text = if (item.desc.isNullOrEmpty()) "暂无简介" else item.desc
        GlideApp.with(mContext).load(item.img).placeholder(R.drawable.default_video).into(helper.getView<ImageView>(R.id.obligatory_img))
    }

}
