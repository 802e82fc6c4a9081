/*
 * Declares the feedback, password change, avatar upload, logout, description and balance endpoints
 * as Retrofit POSTs. Their replies are checked by HttpManager's JsonResult converter, and fields
 * are sent under the names given.
 */
package com.obvolio.zsapp.models.api

import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.entity.JsonResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MyApi {
    @FormUrlEncoded
    @POST("my/feedback")
    fun getFeedBackData(@Field("content") content: String, @Field("contact") contact: String): Observable<JsonResult<String>>

    @FormUrlEncoded
    @POST("my/password")
    fun updatePassword(@Field("oldness") oldness: String, @Field("passed") passed: String): Observable<JsonResult<String>>

    /**
     * Both fields are plain strings, placed in the form body as given.
     */
    @FormUrlEncoded
    @POST("my/avatar")
    fun uploadAvatar(@Field("data") data: String, @Field("imgtype") imgtype: String): Observable<JsonResult<DataEntity>>

    @FormUrlEncoded
    @POST("user/logout")
    fun exitLogin(@Field("phone") phone: String, @Field("passed") passed: String): Observable<JsonResult<String>>

    @FormUrlEncoded
    @POST("my/desc")
    fun modifyMyDescData(@Field("desc") desc: String): Observable<JsonResult<String>>

    /**
     * Without fields it must not be form-encoded, because Retrofit refuses that.
     */
    @POST("my/balance")
    fun getMyBalance(): Observable<JsonResult<DataEntity>>
}
