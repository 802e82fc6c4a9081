/*
 * A list item whose view type is the lecturerCourse_type passed in, matching the companion
 * constants 0 for header and 1 for grid.
 */
package com.obvolio.zsapp.models.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class LecturerCourseListMultipleItem(val title: String = "", expertTeachers: List<LecturerEntity>?, private val lecturerCourse_type: Int) : MultiItemEntity { override fun getItemType() = lecturerCourse_type
    /**
     * A mutable copy of expertTeachers, or null when none is given.
     */
    val list = expertTeachers?.toMutableList()

    companion object {
        val lecturerCourse_HEADER = 0//精品课程
        var lecturerCourse_GRID = 1//最高点播
            private set
    }
}
