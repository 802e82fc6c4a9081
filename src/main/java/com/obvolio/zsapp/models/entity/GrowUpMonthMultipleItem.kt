/*
 * A month row for a multi-type list, either a MONTH_TITLE row or a MONTH_LIST row of week items,
 * chosen by the type given.
 */
package com.obvolio.zsapp.models.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class GrowUpMonthMultipleItem(month: String? = "",
                              weekData: ArrayList<GrowUpWeekMultipleItem>? = ArrayList(),
                              private val type: Int) : MultiItemEntity {
    val monthTime = month ?: ""
    /**
     * A null list becomes a new empty list, so callers can iterate data without null checks.
     */
    val data = weekData ?: ArrayList()

    companion object {
        const val MONTH_TITLE = 0
        const val MONTH_LIST = 1
    }

    override fun getItemType(): Int {
        return type
    }
}
