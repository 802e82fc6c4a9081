/*
 * Holds an image URL and a delete-icon resource id for the image picker, and makes them
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order, string
 * first and then int, or values will be read back wrongly.
 */
package com.obvolio.zsapp.views.view

import android.os.Parcel
import android.os.Parcelable
import com.yzs.imageshowpickerview.ImageShowPickerBean

class ImageBean : ImageShowPickerBean, Parcelable {

    private val url: String
    private val resId: Int

    constructor(url: String, resId: Int = 0) {
        this.url = url
        this.resId = resId
    }

    /**
     * Throws a NullPointerException if the parcel holds a null string where the URL should be.
     */
    constructor(source: Parcel) : this(source.readString()!!, source.readInt())

    override fun setImageShowPickerUrl(): String {
        return url
    }

    override fun setImageShowPickerDelRes(): Int {
        return resId
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeInt(resId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageBean?> = object : Parcelable.Creator<ImageBean?> {
            override fun createFromParcel(source: Parcel): ImageBean? {
                return ImageBean(source)
            }

            override fun newArray(size: Int): Array<ImageBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
