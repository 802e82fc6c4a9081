package com.obvolio.zsapp.models.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class FailMultipleItem(val mPosition: String = "",
                       val mName: String = "",
                       val mImg: String = "",
                       val mScore: String = "",
                       val mPass: String = "",
                       val mFailCount: Int,
                       val mFail: Boolean = false,
                       private val itemType: Int) : MultiItemEntity {

    companion object {
        const val LINE_ITEM = 1
        const val PERSON_ITEM = 0
    }

    override fun getItemType(): Int {
        return itemType
    }
}
