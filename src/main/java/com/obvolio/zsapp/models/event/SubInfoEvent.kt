/*
 * Carries a code, a list position and optional main and sub reply items.
 */
package com.obvolio.zsapp.models.event

import com.obvolio.zsapp.models.entity.NoticeReplyEntity
import com.obvolio.zsapp.models.entity.ReplyMultipleItem

/**
 * Both items default to null, so mPosition must be passed by name when they are left out.
 */
data class SubInfoEvent(val code: Int, val main_item: ReplyMultipleItem? = null, val sub_item: NoticeReplyEntity? = null, val mPosition:Int)
