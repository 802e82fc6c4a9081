package com.obvolio.zsapp.models.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class GrowUpWeekMultipleItem(weekTime: String? = "",
                             details: ArrayList<GrowUpDetailsEntity>? = ArrayList(),
                             private val type: Int) : MultiItemEntity {
    val weekTime = weekTime ?: ""
    /**
     * A null list becomes a new empty list, and a null weekTime becomes "". A given list is
     * shared, not copied.
     */
    val data = details ?: ArrayList()

    companion object {
        const val WEEK_TITLE = 0
        const val WEEK_LIST = 1
    }

    /**
     * The layout follows WEEK_TITLE or WEEK_LIST as passed in.
     */
    override fun getItemType(): Int {
        return type
    }
}
