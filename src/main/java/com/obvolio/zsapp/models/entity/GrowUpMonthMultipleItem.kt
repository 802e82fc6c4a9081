package com.obvolio.zsapp.models.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class GrowUpMonthMultipleItem(val monthTime: String = "",
                              val data: ArrayList<GrowUpWeekMultipleItem> = ArrayList(),
                              private val itemType: Int) : MultiItemEntity {

    companion object {
        const val MONTH_TITLE = 0
        const val MONTH_LIST = 1
    }

    override fun getItemType(): Int {
        return itemType
    }
}
