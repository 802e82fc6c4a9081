/*
 * Holds one course search result as Gson parses it; each @SerializedName binds a JSON key such as
 * reduced_price to a camelCase property.
 */
package com.obvolio.zsapp.models.entity

import com.google.gson.annotations.SerializedName

/**
 * Every value stays a string, including price, reducedPrice and sumtime, so any arithmetic or
 * number formatting must parse it first.
 */
data class CourseSearchEntity(@SerializedName("courseid")
                              val courseid: String,
                              @SerializedName("coursetitle")
                              val coursetitle: String,
                              @SerializedName("reduced_price")
                              val reducedPrice: String,
                              @SerializedName("teacher_id")
                              val teacherId: String,
                              @SerializedName("price")
                              val price: String,
                              @SerializedName("img")
                              val img: String,
                              @SerializedName("teacher_name")
                              val teacherName: String,
                              @SerializedName("sumtime")
                              val sumtime: String)
