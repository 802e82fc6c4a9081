/*
 * Codes that ExceptionEngine assigns to failures that carry no server code.
 */
package com.obvolio.zsapp.models.exception

/**
 * 本地错误码，须在服务器码 -22、-1、0..7 之外
 */
object Error {
    const val UNKNOWN = 1000
    const val PARSE_ERROR = 1001
    const val NETWORK_ERROR = 1002
    const val HTTP_ERROR = 1003
    const val NULL_ERROR = 1004
}
