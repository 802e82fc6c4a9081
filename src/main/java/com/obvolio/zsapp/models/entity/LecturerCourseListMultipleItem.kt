package com.obvolio.zsapp.models.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class LecturerCourseListMultipleItem(val title: String = "", val list: List<LecturerEntity>?, override val itemType: Int) : MultiItemEntity {

    companion object {
        val LecturerCourse_HEADER = 0//精品课程
        var LecturerCourse_GRID = 1//最高点播
            private set
    }
}
