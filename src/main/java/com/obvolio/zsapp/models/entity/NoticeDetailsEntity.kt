/*
 * Holds one notice's full detail, with its author, text, images and like counts.
 */
package com.obvolio.zsapp.models.entity

/**
 * Both image lists start empty but can also be set to null.
 */
data class NoticeDetailsEntity (
    val memberid: String,
    val companyid: String,
    val bgpic: String?,
    val title: String,
    val content: String,
    val updateDate: String,
    var like: Int,
    var img: List<String>? = listOf(),
    var ysimg: List<String>? = listOf(),
    val looktime: String,
    var likenum: Int,
    val name: String,
    val userimg: String
)
