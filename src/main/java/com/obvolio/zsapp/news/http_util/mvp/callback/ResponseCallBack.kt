/*
 * Adapts a stream of JSON strings to ResponseCall, deciding success or failure separately for each
 * emitted body.
 */
package com.obvolio.zsapp.news.http_util.mvp.callback

import com.google.gson.Gson
import com.google.gson.JsonParser
import io.reactivex.observers.DisposableObserver

/**
 * 把接口返回的 JSON 字符串（整个 {code, msg, result}）解析为 cls；code != 0、解析失败或请求出错时回调 onError
 */
class ResponseCallBack<T>(private val call: ResponseCall<T>, private val cls: Class<T>) : DisposableObserver<String>() {

    override fun onNext(json: String) {
        val result = try {
            val obj = JsonParser.parseString(json).asJsonObject
            val code = obj.get("code")
            // A missing code counts as success, e.g. {"msg":"ok"} parses into cls; only a present
            // nonzero code such as 401 yields onError.
            if (code != null && code.asInt != 0) null else Gson().fromJson(obj, cls)
        } catch (e: RuntimeException) {
            null
        }
        if (result == null) call.onError() else call.onSuccess(result)
    }

    override fun onError(e: Throwable) = call.onError()

    override fun onComplete() {}
}
