/*
 * Holds one result record that Gson fills from JSON whose keys match the property names. grow,
 * contribution and rank may be null, and data nests a DataEntity.
 */
package com.obvolio.zsapp.models.entity

import com.google.gson.annotations.SerializedName

/**
 * number, url and content default to empty strings when built from Kotlin code.
 */
data class ResultEntity(
        val id: String,
        val orderid: String,
        val ordersn: String,
        val orderinfo: String,
        val token: String,
        val verifycode: String,
        val sgined: Boolean,
        val corp_url:String,
        val startdate: String,
        @SerializedName("number")val number: String="",
        @SerializedName("url") val url: String="",
        @SerializedName("content") val content: String="",
        val enddate: String,
        val grow: String?,
        val contribution: String?,
        val rank: String?,
        val data: DataEntity
)
