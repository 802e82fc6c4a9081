/*
 * Binds course rows with a title, a description and a cover image.
 */
package com.obvolio.zsapp.views.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseDetailEntity
import com.obvolio.zsapp.network.GlideApp

class CourseAdapter :
    BaseQuickAdapter<CourseDetailEntity, BaseViewHolder>(R.layout.item_course_layout) {
    override fun convert(helper: BaseViewHolder, item: CourseDetailEntity) {
        helper.setText(R.id.course_item_tv, item.title)
            .setText(R.id.course_desc_item_tv, item.desc)
        // Glide loads item.img asynchronously into the recycled image view and shows default_video
        // until the image arrives.
        GlideApp.with(mContext).load(item.img).placeholder(R.drawable.default_video).into(helper.getView<ImageView>(R.id.course_item_iv))
    }
}
