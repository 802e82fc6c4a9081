/*
 * Describes one chapter material item, filled by Gson from JSON keys such as courseid, fileid,
 * current_time and lookdone, and passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, and CREATOR rebuilds
 * objects through that constructor.
 */
package com.obvolio.zsapp.models.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CourseChapterCatalog(

    @SerializedName("courseid")
    val courseid: String,
    @SerializedName("fileid")
    val id: String,
    /**
     * 章节资料名称
     */
    val title: String,

    /**
     * 章节资料地址
     */
    val src: String,

    /**
     * 是否选中状态
     */
    var select: Boolean = false,

    /**
     * 文件大小
     */
    val size: String,

    /**
     * 文件类型 0 视频 1 文档
     */
    val type: String = "0",

    /**
     * 播放时间
     */
    @SerializedName("current_time")
    val time: String,

    @SerializedName("lookdone")
    var lookdone: Int,

    @SerializedName("desc")
    var desc: String

) : Parcelable {
    /**
     * Reads follow the exact order of writeToParcel. Each readString()!! throws if a null string
     * was written.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        1 == source.readInt(),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readInt(),
        source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(courseid)
        writeString(id)
        writeString(title)
        writeString(src)
        // The select flag is stored as an int, true as 1 and false as 0, and the constructor
        // decodes it by comparing with 1.
        writeInt((if (select) 1 else 0))
        writeString(size)
        writeString(type)
        writeString(time)
        writeInt(lookdone)
        writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseChapterCatalog> = object : Parcelable.Creator<CourseChapterCatalog> {
            override fun createFromParcel(source: Parcel): CourseChapterCatalog {
                return CourseChapterCatalog(
                    source
                )
            }

            // The returned array holds size null slots for the platform to fill.
            override fun newArray(size: Int): Array<CourseChapterCatalog?> {
                return arrayOfNulls(size)
            }
        }
    }
}
