/*
 * Model of the lecturer list response; result stays null when the body has no result key.
 */
package com.obvolio.zsapp.news.lecturer.model

/**
 * 讲师列表（course/lecturer）
 */
data class LecturerCourseList(val code: Int = 0, val msg: String = "", val result: List<Item>? = null) {
    data class Item(val teacher_id: String = "", val name: String = "", val avatar: String = "")
}
