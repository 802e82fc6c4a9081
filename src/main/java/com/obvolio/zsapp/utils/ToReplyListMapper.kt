/*
 * Flattens notice replies into list items. Each reply becomes a type 0 item, followed by a type 1
 * item holding its children when children is not null.
 */
package com.obvolio.zsapp.utils

import com.obvolio.zsapp.models.entity.NoticeReplyEntity
import com.obvolio.zsapp.models.entity.ReplyMultipleItem
import io.reactivex.functions.Function

object ToReplyListMapper : Function<List<NoticeReplyEntity>, List<ReplyMultipleItem>> {
    override fun apply(t: List<NoticeReplyEntity>): List<ReplyMultipleItem> {
        val data = mutableListOf<ReplyMultipleItem>()
        t.forEach { item ->
            data.add(ReplyMultipleItem(item, type = 0))

            //回复的
            item.children?.let { itChild ->
                data.add(ReplyMultipleItem(data = itChild, type = 1))
            }
        }
        return data
    }
}
