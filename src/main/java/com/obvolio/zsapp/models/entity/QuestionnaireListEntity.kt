/*
 * Holds one questionnaire list item, read by Gson from snake_case JSON keys.
 */
package com.obvolio.zsapp.models.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a no-argument constructor exists and absent keys keep an empty
 * string or zero.
 */
data class QuestionnaireListEntity(
    @SerializedName("wq_id") val wqId: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("img_url") val imgUrl: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("status") val status: Int = 0,
    @SerializedName("web_url") val webUrl: String = ""
)
