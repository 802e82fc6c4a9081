/*
 * Shows each lecturer as one grid cell with the lecturer's name and an avatar loaded by Glide.
 */
package com.obvolio.zsapp.views.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.LecturerEntity
import com.obvolio.zsapp.network.GlideApp

/**
 * 讲师课程列表
 */
class LecturerCourseGridAdapter(data: List<LecturerEntity>) : BaseQuickAdapter<LecturerEntity, BaseViewHolder>(R.layout.item_lecturer_course_grid, data) {
    override fun convert(helper: BaseViewHolder, item: LecturerEntity) {
        helper.setText(R.id.lecturer_course_grid_tv, item.name)
        // Glide shows the default avatar until the URL loads, and keeps showing it if the load
        // fails, so a recycled cell never keeps the previous lecturer's picture.
        GlideApp.with(mContext).load(item.avatar).placeholder(R.drawable.default_avatar).into(helper.getView<ImageView>(R.id.lecturer_course_grid_civ))

    }

}
