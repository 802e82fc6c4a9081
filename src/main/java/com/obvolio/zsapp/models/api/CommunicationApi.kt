/*
 * Declares the account endpoints as Retrofit form POSTs: login, sending a verification code,
 * registration, password reset and the app version. Each reply goes through HttpManager's
 * JsonResult converter, so a nonzero code reaches the subscriber as an ApiException. Registration
 * and reset replies carry only a String.
 */
package com.obvolio.zsapp.models.api

import com.obvolio.zsapp.models.entity.JsonResult
import com.obvolio.zsapp.models.entity.ResultEntity
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CommunicationApi {
    @FormUrlEncoded
    @POST("user/login")
    fun SubmissionLoginData(@Field("phone") phone: String, @Field("password") password: String,
                            @Field("id") id: Int): Observable<JsonResult<ResultEntity>>

    @FormUrlEncoded
    @POST("user/send_code")
    fun SendAuthenticationCode(@Field("phone") phone: String): Observable<JsonResult<ResultEntity>>

    @FormUrlEncoded
    @POST("user/register")
    fun SubmissionRegisterData(@Field("phone") phone: String, @Field("password") password: String,
                               @Field("name") name: String, @Field("code") code: String): Observable<JsonResult<String>>

    @FormUrlEncoded
    @POST("user/reset_password")
    fun SubmissionPRData(@Field("phone") phone: String, @Field("password") password: String,
                         @Field("code") code: String): Observable<JsonResult<String>>

    @POST("app/version")
    fun getAppVersion(): Observable<JsonResult<ResultEntity>>
}
