/*
 * Describes one task list row for a multi-type adapter and lets it be passed through a Parcel. The
 * Parcel constructor reads the six values in the same order writeToParcel writes them: five
 * strings, then the item type as an int.
 */
package com.obvolio.zsapp.models.entity

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * getItemType returns the itemType given at construction, so a row's type never changes.
 */
class TaskMultipleItem(val id:String,
                       val name:String="",
                       val time:String,
                       val img:String="",
                       val sumtime:String="",
                       private val itemType: Int): MultiItemEntity,Parcelable { override fun getItemType() = itemType
    /**
     * Each !! throws if a string slot holds null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeString(time)
        writeString(img)
        writeString(sumtime)
        writeInt(itemType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * TASK_WORK (0) and TASK_VIDEO (1) are the itemType values the adapter can tell apart.
         */
        const val TASK_WORK=0
        const val TASK_VIDEO=1

        @JvmField
        val CREATOR: Parcelable.Creator<TaskMultipleItem> = object : Parcelable.Creator<TaskMultipleItem> {
            override fun createFromParcel(source: Parcel): TaskMultipleItem =
                    TaskMultipleItem(source)

            override fun newArray(size: Int): Array<TaskMultipleItem?> = arrayOfNulls(size)
        }
    }

}
