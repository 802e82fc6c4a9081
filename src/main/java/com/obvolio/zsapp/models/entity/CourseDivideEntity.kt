/*
 * Plain data holder; look and select can be changed, and select defaults to false.
 */
package com.obvolio.zsapp.models.entity

data class CourseDivideEntity(
    val name: String,
    val member_id: String,
    var look: Boolean,
    var select:Boolean=false
)
