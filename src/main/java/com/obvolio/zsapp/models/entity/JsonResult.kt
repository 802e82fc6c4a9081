/*
 * Generic response envelope with a numeric code, a message and a typed result.
 */
package com.obvolio.zsapp.models.entity

data class JsonResult<T>(val code: Int, val msg: String, val result: T)
