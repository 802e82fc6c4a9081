package com.obvolio.zsapp.models.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class GrowUpWeekMultipleItem(val weekTime: String = "",
                             val data: ArrayList<GrowUpDetailsEntity> = ArrayList(),
                             private val itemType: Int) : MultiItemEntity {

    companion object {
        const val WEEK_TITLE = 0
        const val WEEK_LIST = 1
    }

    override fun getItemType(): Int {
        return itemType
    }
}
