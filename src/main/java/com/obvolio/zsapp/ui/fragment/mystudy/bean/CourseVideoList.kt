/*
 * Every field has a default, so CourseVideoList() and Item() can be built with no arguments,
 * giving empty strings, lookdone 0 and a null desc.
 */
package com.obvolio.zsapp.ui.fragment.mystudy.bean

/**
 * 课程详情某一章节类型下的资料列表
 */
data class CourseVideoList(val data: List<Item> = emptyList()) {
    data class Item(
            val course_id: String = "",
            val chapter_id: String = "",
            val title: String = "",
            val src: String = "",
            val size: String = "",
            //资料类型 1 视频 2 图片 3 文档 4 外部资源 5 问卷
            val type: String = "",
            //观看状态，3 为看完
            val lookdone: Int = 0,
            val desc: String? = null
    )
}
