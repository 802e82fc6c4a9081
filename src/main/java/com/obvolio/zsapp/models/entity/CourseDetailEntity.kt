/*
 * Holds one course's details as Gson maps them from the JSON keys named in @SerializedName, and
 * lets the object pass between Android components as a Parcelable. writeToParcel flattens all 23
 * properties in declaration order, and the secondary constructor reads them back in that same
 * order, so the two lists must always change together. CREATOR is what Android calls to rebuild an
 * instance, and it delegates to that constructor.
 */
package com.obvolio.zsapp.models.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CourseDetailEntity(
    @SerializedName("type")
    var type: String,
    //课程 id
    @SerializedName("courseid")
    val courseid: String?,
    //公司ID
    @SerializedName("company_id")
    val company_id: String?,
    @SerializedName("done")
    val done:Int,
    //学习进度
    @SerializedName("learnprogress")
    val learnProgress: String,
    @SerializedName("learn_progress")
    val learn_Progress: String,

    @SerializedName("planDate")
    val planDate :String,
    //图片
    @SerializedName("img")
    val img: String,
    //标题
    @SerializedName("title")
    val title: String,
    //描述
    @SerializedName("desc")
    val desc: String,

    ///原价
    @SerializedName("oldprice")
    val oldprice: String,
    //推荐度
    @SerializedName("recommend")
    val recommend: String,
    //章节数
    @SerializedName("filenum")
    val filenum: String,
    //价格
    @SerializedName("price")
    val price: String,
    @SerializedName("verify")
    val verify: Boolean,

    @SerializedName("fileid")
    val fileid: String,

    @SerializedName("currenttime")
    val currenttime: Int,
    @SerializedName("currentfiletitle")
    val videoTitle: String,
    @SerializedName("like")
    var like: Int,
    @SerializedName("look")
    var look: Int,
    @SerializedName("current")
    val current: Int,
    @SerializedName("currentfilesrc")
    val videoUrl: String,
    @SerializedName("img1")
    val img1: String
): Parcelable {
    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. A
     * Parcel carries no field names, so adding, removing or reordering a property on only one side
     * shifts every later value into the wrong slot.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt() == 1,
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(courseid)
        dest.writeString(company_id)
        dest.writeInt(done)
        dest.writeString(learnProgress)
        dest.writeString(learn_Progress)
        dest.writeString(planDate)
        dest.writeString(img)
        dest.writeString(title)
        dest.writeString(desc)
        dest.writeString(oldprice)
        dest.writeString(recommend)
        dest.writeString(filenum)
        dest.writeString(price)
        // verify is written as an int, 1 for true and 0 for false, and the constructor turns it
        // back into a boolean with == 1, so a written true reads back as true.
        dest.writeInt(if (verify) 1 else 0)
        dest.writeString(fileid)
        dest.writeInt(currenttime)
        dest.writeString(videoTitle)
        dest.writeInt(like)
        dest.writeInt(look)
        dest.writeInt(current)
        dest.writeString(videoUrl)
        dest.writeString(img1)
    }

    /**
     * Returns 0 because only strings and ints are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseDetailEntity> = object : Parcelable.Creator<CourseDetailEntity> {
            override fun createFromParcel(source: Parcel): CourseDetailEntity {
                return CourseDetailEntity(source)
            }

            // Returns an array of the requested size with every slot null, for use when parcelling
            // arrays of this type.
            override fun newArray(size: Int): Array<CourseDetailEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
