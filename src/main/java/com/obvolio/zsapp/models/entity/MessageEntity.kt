/*
 * Carries one message through Bundles by flattening it to a single Gson JSON string in
 * writeToParcel and parsing it back in CREATOR. The mutable shrink flag is written along with the
 * server fields, so an expanded item stays expanded after being parcelled.
 */
package com.obvolio.zsapp.models.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * 消息：回复我的、任务通知、系统消息
 */
data class MessageEntity(
        val message_id: String = "",
        val notice_id: String = "",
        val notice_title: String = "",
        //原帖状态，2 已删除
        val old_notiec: String = "",
        val type: String = "",
        val parent_id: String = "",
        val to_member_id: String = "",
        //关联模块，course 为课程
        val model: String = "",
        val model_id: String = "",
        val name: String = "",
        val title: String = "",
        val content: String = "",
        val img: String = "",
        val date: String = "",
        val updateDate: String = "",
        //展开状态（界面用）
        var shrink: Boolean = false
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageEntity> = object : Parcelable.Creator<MessageEntity> {
            // Keys absent from the string keep their constructor defaults, since all-default
            // parameters give Gson a no-argument constructor.
            override fun createFromParcel(source: Parcel): MessageEntity = Gson().fromJson(source.readString(), MessageEntity::class.java)

            override fun newArray(size: Int) = arrayOfNulls<MessageEntity>(size)
        }
    }
}
