/*
 * Hands out service implementations from one Retrofit held by a lazily made singleton. A request
 * goes through the shared client's interceptor, and its reply goes through the converters in the
 * order they were added. The base URL is read only when the singleton is first made, so a later
 * change of the server property reaches requests only through the interceptor's rewrite.
 */
package com.obvolio.zsapp.network

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.obvolio.zsapp.models.entity.JsonResult
import com.obvolio.zsapp.models.exception.ApiException
import com.obvolio.zsapp.utils.token
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.lang.reflect.Type

/**
 * models/api 各接口的 Retrofit。服务器由系统属性 zsapp.server 指定（未设置时用 BASE_URL）；
 * 每个请求带上登录 token；JsonResult 的 code != 0 转为 ApiException
 */
class HttpManager private constructor() {

    /**
     * The converter order matters: GsonConverterFactory accepts any type, so the JsonResult
     * factory must come before it. Calls are subscribed on the io scheduler.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(server ?: BASE_URL)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JsonResultConverterFactory(Gson()))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()

    fun <T> obtainRetrofitService(service: Class<T>): T = retrofit.create(service)

    private class JsonResultConverterFactory(private val gson: Gson) : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
            // Matches on the raw class, so JsonResult<String> and JsonResult<List<...>> both
            // match. Any other type falls through to the next factory.
            if (TypeToken.get(type).rawType != JsonResult::class.java) return null
            return Converter<ResponseBody, Any> { body ->
                body.use {
                    val json = JsonParser.parseReader(it.charStream()).asJsonObject
                    val code = json.get("code").asInt
                    if (code != 0) {
                        val msg = json.get("msg")
                        // An absent or JSON-null msg gives an empty message, e.g.
                        // {"code":-1,"msg":null} becomes ApiException(-1, "").
                        throw ApiException(code, if (msg == null || msg.isJsonNull) "" else msg.asString)
                    }
                    gson.fromJson<Any>(json, type)
                }
            }
        }
    }

    companion object {
        const val BASE_URL = "https://api.zsapp.example/"

        /** 服务器设置，未设置为 null */
        val server: String?
            get() = System.getProperty("zsapp.server")

        /** 共用的 OkHttpClient：设置了服务器时把请求转到它，并带上 token 头 */
        val client: OkHttpClient by lazy {
            OkHttpClient.Builder().addInterceptor { chain ->
                var request = chain.request()
                // Only the scheme, host and port are replaced, so a path in the property is
                // ignored. A value that HttpUrl cannot parse leaves the request as it was.
                server?.let { HttpUrl.parse(it) }?.let {
                    request = request.newBuilder()
                            .url(request.url().newBuilder().scheme(it.scheme()).host(it.host()).port(it.port()).build())
                            .build()
                }
                // token is evaluated on each request, so a login or logout changes the header at
                // once.
                if (token.isNotEmpty()) {
                    request = request.newBuilder().header("token", token).build()
                }
                chain.proceed(request)
            }.build()
        }

        private val manager by lazy { HttpManager() }

        fun getInstance() = manager
    }
}
