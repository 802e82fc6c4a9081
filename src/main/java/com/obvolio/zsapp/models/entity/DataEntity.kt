/*
 * Parcels this profile-and-course record as one JSON string. writeToParcel serializes the whole
 * object with Gson and CREATOR parses that string back, so every field crosses the parcel without
 * per-field code, including course when it has been set.
 */
package com.obvolio.zsapp.models.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * 用户/成员资料（登录返回的 data），也承载课程详情（course）、分享（link、compress_img）与学习统计
 */
data class DataEntity(
        val userid: String = "",
        val member_id: String = "",
        val name: String = "",
        val phone: String = "",
        //性别 1男 2女
        val sex: String = "",
        val avatar: String = "",
        val userimg: String? = null,
        val schoolname: String? = null,
        val companyname: String = "",
        val companyid: String = "",
        //所属方 1企业 2学校，空为普通成员
        val under: String = "",
        //管理级别，空或 0 为无（课程详情据此显示“分配”）
        val rank: String = "",
        //是否有必学课程，0 没有
        val type: Int = 0,
        //金币与签到奖励
        val integral: Int = 0,
        val add_integral: Int = 0,
        val department_id: String? = null,
        val departmentname: String? = null,
        val position: String? = null,
        val positionName: String = "",
        val entrytime: String = "",
        var desc: String? = null,
        //学习时长（分钟）与关注课程数
        val look_time: Int = 0,
        val look_count: Int = 0,
        //必学、选学：已学/总数
        val ccStudySum: Int = 0,
        val ccStudy: Int = 0,
        val cmStudySum: Int = 0,
        val cmStudy: Int = 0,
        val real_look: String = "",
        val link: String = "",
        val compress_img: String = ""
) : Parcelable {
    //课程详情接口才有
    lateinit var course: CourseDetailEntity

    /**
     * A fresh Gson is built on each call; an unset course is a null field, which Gson omits by
     * default, so it stays unset after the round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataEntity> = object : Parcelable.Creator<DataEntity> {
            // Gson creates the object through the no-argument constructor that the all-default
            // parameters give this class, so keys missing from the string keep their defaults.
            override fun createFromParcel(source: Parcel): DataEntity = Gson().fromJson(source.readString(), DataEntity::class.java)

            override fun newArray(size: Int) = arrayOfNulls<DataEntity>(size)
        }
    }
}
