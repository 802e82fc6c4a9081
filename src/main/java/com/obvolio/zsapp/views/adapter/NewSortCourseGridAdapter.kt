/*
 * Binds course categories to grid cells, one per CourseCategory, with each cell showing only its
 * tagsTitle.
 */
package com.obvolio.zsapp.views.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseCategory

class NewSortCourseGridAdapter(data: List<CourseCategory>, line: Int) : BaseQuickAdapter<CourseCategory, BaseViewHolder>(R.layout.item_grid_course, data) {
    override fun convert(helper: BaseViewHolder, item: CourseCategory) {
        helper.setText(R.id.course_category_grid_tv, item.tagsTitle)
    }
}
