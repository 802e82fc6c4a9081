/*
 * Holds one lecturer's id, name and avatar, filled by Gson from the keys teacher_id, name and
 * avatar.
 */
package com.obvolio.zsapp.models.entity

import com.google.gson.annotations.SerializedName

data class LecturerEntity(
    @SerializedName("teacher_id")
    val teacherId :String,

    @SerializedName("name")
    val name: String,

     @SerializedName("avatar")
    val avatar :String
)
