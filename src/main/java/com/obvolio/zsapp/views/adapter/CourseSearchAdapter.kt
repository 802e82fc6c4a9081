/*
 * Binds each CourseSearchEntity into an item_course_search row: the cover loads through GlideApp
 * with a default placeholder, and two spanned texts show the title and a teacher and duration
 * line.
 */
package com.obvolio.zsapp.views.adapter

import android.graphics.Color
import android.widget.ImageView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseSearchEntity
import com.obvolio.zsapp.network.GlideApp

class CourseSearchAdapter : BaseQuickAdapter<CourseSearchEntity, BaseViewHolder>(R.layout.item_course_search) {

    override fun convert(helper: BaseViewHolder, item: CourseSearchEntity) {
        GlideApp.with(mContext).load(item.img).placeholder(R.drawable.default_video).into(helper.getView<ImageView>(R.id.item_course_search_img))
        helper.setText(R.id.item_course_search_tv01, SpanUtils().append(item.coursetitle).setBold().setForegroundColor(Color.BLACK).create())
        // The line is built as the teacher name, five spaces of padding, the administration_time
        // drawable centered on the text, then two spaces and sumtime.
        helper.setText(R.id.item_course_search_tv02, SpanUtils().append(item.teacherName + "     ").appendImage(R.drawable.administration_time, SpanUtils.ALIGN_CENTER).append("  " + item.sumtime).create())
    }
}
