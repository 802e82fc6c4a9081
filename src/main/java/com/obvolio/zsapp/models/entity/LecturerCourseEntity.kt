/*
 * Lecturer payload; teacher_expert is untyped Any, and teacher_list may be null.
 */
package com.obvolio.zsapp.models.entity

import com.google.gson.annotations.SerializedName

data class LecturerCourseEntity(@SerializedName("teacher_expert") val teacherExpert: Any, @SerializedName("teacher_list") val teacherList: List<LecturerEntity>?)
