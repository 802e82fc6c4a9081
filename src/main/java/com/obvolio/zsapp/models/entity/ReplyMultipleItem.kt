/*
 * Wraps comment data as a multi-type adapter item, whose type is returned unchanged by
 * getItemType.
 */
package com.obvolio.zsapp.models.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.util.ArrayList

class ReplyMultipleItem(
    val main: NoticeReplyEntity? = null,
    val data: ArrayList<NoticeReplyEntity> = arrayListOf(),
    private val type: Int
) : MultiItemEntity {
    override fun getItemType(): Int = type

    /**
     * These are the expected values for type, but the constructor does not check that type is one
     * of them.
     */
    companion object {
        const val MAIN_COMMENTS = 0
        const val SUB_COMMENTS = 1
    }
}
