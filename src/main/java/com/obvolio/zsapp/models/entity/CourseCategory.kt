/*
 * Describes one course category mapped from JSON by Gson and makes it Parcelable, so it can travel
 * in a Parcel on its own or inside CourseCategoryListEntity's typed list. writeToParcel and the
 * Parcel constructor must use the same field order: an int, three strings, then an int.
 */
package com.obvolio.zsapp.models.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CourseCategory(@SerializedName("tags_id") val tagsId: Int = 0,
                          @SerializedName("tags_title") val tagsTitle: String = "思维导图",
                          @SerializedName("background_img") val bgImg: String = "",
                          @SerializedName("count") val count: String = "0",
                          @SerializedName("parent_id") val parentId: Int = 0
): Parcelable{
    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would shift values into the wrong properties.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(tagsId)
        writeString(tagsTitle)
        writeString(bgImg)
        writeString(count)
        writeInt(parentId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseCategory> = object : Parcelable.Creator<CourseCategory> {
            override fun createFromParcel(source: Parcel): CourseCategory = CourseCategory(source)
            // Returns an array of the given size filled with nulls.
            override fun newArray(size: Int): Array<CourseCategory?> = arrayOfNulls(size)
        }

    }

}
