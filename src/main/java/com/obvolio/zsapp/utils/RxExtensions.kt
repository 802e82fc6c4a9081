/*
 * Unwraps JsonResult service responses into plain values on an Rx stream, and builds OkHttp
 * request bodies and multipart parts for uploads. handleResult is applied with compose(): it
 * subscribes on the io scheduler and delivers results on the Android main thread.
 */
package com.obvolio.zsapp.utils

import com.obvolio.zsapp.models.entity.JsonResult
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

//为从service接收到的结果创建一个数据可发射化 供下一步进行处理
private fun <T> createData(t: T): Observable<T> {
    // Emits the single value and then completes; an exception thrown while emitting is passed on
    // to onError.
    return Observable.create { subscriber ->
        try {
            subscriber.onNext(t)
            subscriber.onComplete()
        } catch (e: Exception) {
            subscriber.onError(e)
        }
    }
}

fun <T> handleResult(): ObservableTransformer<JsonResult<T>, T> {
    return ObservableTransformer {
        // Each JsonResult is replaced by its result field.
        it.flatMap { t -> createData(t.result) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}

fun toRequestBody(value: File): RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), value)

fun toRequestBody(value: String): RequestBody = RequestBody.create(MediaType.parse("text/plain"), value)

/**
 * value becomes the form field name, and the file's own name is sent as the part filename.
 */
fun toMultipartBody(value: String, file: File): MultipartBody.Part =
    MultipartBody.Part.createFormData(value, file.name, toRequestBody(file))
