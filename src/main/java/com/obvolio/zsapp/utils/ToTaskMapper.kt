/*
 * Converts tasks into list items by their type string, keeping the input order.
 */
package com.obvolio.zsapp.utils

import com.obvolio.zsapp.models.entity.TaskEntity
import com.obvolio.zsapp.models.entity.TaskMultipleItem
import io.reactivex.functions.Function

object ToTaskMapper : Function<List<TaskEntity>, ArrayList<TaskMultipleItem>> {
    override fun apply(t: List<TaskEntity>): ArrayList<TaskMultipleItem> {
        val data = arrayListOf<TaskMultipleItem>()
        t.forEach {
            // Only "notice" and "video" are matched, and any other value, including a different
            // case, is skipped. The result can therefore be shorter than the input.
            when (it.type) {
                "notice" -> data.add(
                        TaskMultipleItem(
                                id = it.notice_id,
                                name = it.notice_title,
                                time = it.time,
                                itemType = 0
                        )
                )
                "video" -> data.add(
                        TaskMultipleItem(it.video_id,
                                it.video_title,
                                it.time,
                                it.video_img,
                                it.video_sum_time,
                                1)
                )
            }
        }
        return data
    }
}
