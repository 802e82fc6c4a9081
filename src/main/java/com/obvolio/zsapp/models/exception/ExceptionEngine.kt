/*
 * Gives every failure a single ApiException type, so subscribers read one code and one ready
 * message, and server errors keep their own code.
 */
package com.obvolio.zsapp.models.exception

import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.io.IOException
import java.text.ParseException

/**
 * 把请求链上的异常归为 (code, displayMessage)
 */
object ExceptionEngine {
    /**
     * Cases are checked in order and the first match wins. An ApiException thrown by the converter
     * passes through unchanged, an HTTP 404 becomes HTTP_ERROR with a message ending in (404), and
     * only unmatched throwables print their stack trace.
     */
    fun handleException(e: Throwable): ApiException = when (e) {
        is ApiException -> e
        is HttpException -> ApiException(Error.HTTP_ERROR, "网络错误（${e.code()}）")
        //ConnectException、SocketTimeoutException、UnknownHostException 都属于 IOException
        is IOException -> ApiException(Error.NETWORK_ERROR, "网络连接失败，请检查网络")
        is NullPointerException -> ApiException(Error.NULL_ERROR, "暂无数据")
        is JsonParseException, is ParseException, is JSONException -> ApiException(Error.PARSE_ERROR, "数据解析错误")
        else -> {
            e.printStackTrace()
            ApiException(Error.UNKNOWN, "未知错误")
        }
    }
}
