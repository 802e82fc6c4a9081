/*
 * Holds one comment on a notice, with its author and target member, like count and like state, and
 * an optional list of child replies of the same type.
 */
package com.obvolio.zsapp.models.entity

import java.util.ArrayList

/**
 * Only likenum and like are var, so they can change after construction while every other field
 * stays fixed.
 */
data class NoticeReplyEntity(
    val commentid: String,
    val noticeid: String,
    val parentid: String,
    val memberid: String,
    val tomemberid: String,
    val type: Int,
    val likerids: String,
    val content: String,
    val updateDate: String,
    val membername: String?,
    val tomembername: String?,
    val memberavatar: String?, // 评论用户头像
    var likenum: Int,
    var like: Boolean,
    val children: ArrayList<NoticeReplyEntity>? // 回复列表
)
