/*
 * Carries one lecturer's name, description, avatar and course list, each read by Gson from the
 * JSON key named in its SerializedName.
 */
package com.obvolio.zsapp.models.entity

import com.google.gson.annotations.SerializedName

data class LecturerDetailsEntity(
    @SerializedName("teacher_name")
    val teacherName: String,

    @SerializedName("count")
    val count: String,

    @SerializedName("teacherdesc")
    val teacherdesc: String,

    @SerializedName("avatar")
    val avatar :String,

    @SerializedName("lists")
    val lists: List<CourseSearchEntity>? =  emptyList()
)
