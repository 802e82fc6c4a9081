/*
 * Groups a titled set of CourseCategory items with a logo, mapped from JSON by Gson, and makes the
 * whole group Parcelable. The nested list is written with writeTypedList and rebuilt through
 * CourseCategory.CREATOR, so each item uses CourseCategory's own parcel format.
 */
package com.obvolio.zsapp.models.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CourseCategoryListEntity(
         @SerializedName("mold_id") val moldId: String,
         @SerializedName("mold_title") val moldTitle: String = "",
         @SerializedName("logo_img") val logoImg: String,
         @SerializedName("list") val list: ArrayList<CourseCategory>? = ArrayList()
): Parcelable {
    /**
     * Reads in the same order writeToParcel writes: three strings, then the typed list.
     * createTypedArrayList returns null if the list was written as null.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.createTypedArrayList(CourseCategory.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(moldId)
        dest.writeString(moldTitle)
        dest.writeString(logoImg)
        dest.writeTypedList(list)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseCategoryListEntity> = object : Parcelable.Creator<CourseCategoryListEntity> {
            override fun createFromParcel(source: Parcel): CourseCategoryListEntity = CourseCategoryListEntity(source)
            override fun newArray(size: Int): Array<CourseCategoryListEntity?> = arrayOfNulls(size)
        }
    }
}
