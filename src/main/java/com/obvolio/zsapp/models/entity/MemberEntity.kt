/*
 * Summarises a course's membership: title, image, pass value, member and finished totals, read by
 * Gson from capitalised JSON keys.
 */
package com.obvolio.zsapp.models.entity

import com.google.gson.annotations.SerializedName

/**
 * The success and fail lists share the same Fail element type.
 */
data class MemberEntity(

    @SerializedName("CourseTitle")
    val courseTitle :String,
    @SerializedName("CourseImg")
    val courseImg :String,
    @SerializedName("CoursePass")
    val coursePass :String,

    @SerializedName("MemberTotal")
    val memberTotal :Int,
    @SerializedName("FinishTotal")
    val finishTotal :Int,

    @SerializedName("success")
    val success :List<Fail>,

    @SerializedName("fail")
    val fail :List<Fail>
)
