package com.obvolio.zsapp.ui.fragment.mystudy.bean

/**
 * 课后练习（网页地址）
 */
data class CourseExercises(val src: String = "")
