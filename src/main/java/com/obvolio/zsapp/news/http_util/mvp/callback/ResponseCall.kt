/*
 * onError carries no cause, so every kind of failure looks alike to the caller.
 */
package com.obvolio.zsapp.news.http_util.mvp.callback

/**
 * ResponseCallBack 的结果回调
 */
interface ResponseCall<T> {
    fun onSuccess(o: T)

    fun onError()
}
