/*
 * Shows the tag titles of one category inside a grid and decides, per cell, whether to show its
 * divider view. The choice depends only on the list size and on whether the item's `tagsId`
 * matches the tag at certain fixed positions.
 */
package com.obvolio.zsapp.views.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseCategory

/**
 * @description 课程分类内部列表
 * @packages com.obvolio.zsapp.views.adapter
 */
class SortCourseGridAdapter(data: List<CourseCategory>?) :
        BaseQuickAdapter<CourseCategory, BaseViewHolder>(R.layout.item_grid_course, data) {

    override fun convert(helper: BaseViewHolder, item: CourseCategory) {
        helper.setText(R.id.course_category_grid_tv, item.tagsTitle)
        val view = helper.itemView.findViewById<TextView>(R.id.line)
        // The divider is reset to visible first because recycled cells may have it hidden.
        view.visibility = View.VISIBLE
        // Items are matched by `tagsId`, so duplicate ids share the result. With 1 to 3 items,
        // only the last item hides its divider, and a single item keeps it. With 4 or more items,
        // the items at index 2 and 5 hide it. For example, with 5 items only index 2 hides, and
        // with 3 items index 2 also hides through the first branch.
        when {
            data.size in 1..3 -> when {
                data.size == 1 -> {}
                data[data.size - 1].tagsId == item.tagsId -> view.visibility = View.GONE
            }
            data.size >= 3 && data[2].tagsId == item.tagsId -> {
                view.visibility = View.GONE
            }
            data.size >= 6 && data[5].tagsId == item.tagsId -> {
                view.visibility = View.GONE
            }
            else -> view.visibility = View.VISIBLE
        }
    }
}
