/*
 * Wraps one row for a multi-type list adapter, and getItemType returns the constructor's type
 * (PERSON_ITEM or LINE_ITEM) so the adapter can pick a layout.
 */
package com.obvolio.zsapp.models.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class FailMultipleItem(mPosition: String? = "",
                       mName: String? = "",
                       mImg: String? = "",
                       mScore: String? = "",
                       mPass: String? = "",
                       val mFailCount: Int,
                       fail: Boolean = false,
                       private val type: Int) : MultiItemEntity {
    /**
     * An explicit null and an omitted argument both become "", so views can bind these texts
     * without null checks.
     */
    val mPosition = mPosition ?: ""
    val mName = mName ?: ""
    val mImg = mImg ?: ""
    val mScore = mScore ?: ""
    val mPass = mPass ?: ""
    val mFail = fail

    companion object {
        const val LINE_ITEM = 1
        const val PERSON_ITEM = 0
    }

    override fun getItemType(): Int {
        return type
    }
}
