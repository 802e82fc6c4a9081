package com.obvolio.zsapp.ui.fragment.sort

/**
 * 专家讲师（讲师页 teacher_expert 的元素）
 */
data class ExpertLecturer(val teacher_id: String = "", val name: String = "", val avatar: String = "")
