/*
 * Notice list summary where noticeid may be null and readed is mutable.
 */
package com.obvolio.zsapp.models.entity

data class NoticeEntity (
    val noticeid: String?,
    val title: String,
    val content: String,
    val updateDate: String,
    val memberid: String,
    val name: String,
    val userimg: String,
    var readed: Boolean
)
