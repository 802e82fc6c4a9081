/*
 * Holds one member record parsed by Gson, mapping capitalized keys such as MemberScore to
 * camelCase properties; the score stays a string.
 */
package com.obvolio.zsapp.models.entity

import com.google.gson.annotations.SerializedName

data class Fail(@SerializedName("MemberId")
                val memberId: String,
                @SerializedName("MemberPosition")
                val memberPosition: String,
                @SerializedName("MemberName")
                val memberName: String,
                @SerializedName("MemberImg")
                val memberImg: String,
                @SerializedName("MemberScore")
                val memberScore: String)
