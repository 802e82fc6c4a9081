package com.obvolio.zsapp.models.exception

/**
 * 服务器返回 code != 0，或由 ExceptionEngine 归类后的错误
 */
class ApiException(val code: Int, msg: String) : RuntimeException(msg) {
    val displayMessage: String = msg
}
