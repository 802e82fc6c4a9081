/*
 * Maps a JSON task record through Gson, renaming keys such as courseid, coursetitle and noticeid
 * so one type carries both course-video and notice fields.
 */
package com.obvolio.zsapp.models.entity

import com.google.gson.annotations.SerializedName

/**
 * type keeps the record kind as raw text.
 */
data class TaskEntity(
        @SerializedName("courseid")
        val video_id: String,
        @SerializedName("img")
        val video_img: String,
        @SerializedName("coursetitle")
        val video_title: String,
        @SerializedName("sumtime")
        val video_sum_time: String,
        @SerializedName("noticeid")
        val notice_id: String,
        @SerializedName("noticetitle")
        val notice_title: String,
        @SerializedName("createDate")
        val time: String,
        @SerializedName("type")
        val type: String
)
