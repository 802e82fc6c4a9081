/*
 * Shared Gson helpers; parseArray builds the List<cls> type at runtime, so array elements decode
 * as cls rather than as maps.
 */
package com.obvolio.zsapp.news.http_util.mvp.callback

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtils {
    private val gson = Gson()

    fun GsonString(obj: Any?): String = gson.toJson(obj)

    fun <T> parseArray(json: String, cls: Class<T>): List<T> =
            gson.fromJson(json, TypeToken.getParameterized(List::class.java, cls).type)
}
