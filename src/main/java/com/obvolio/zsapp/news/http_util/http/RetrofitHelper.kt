/*
 * Builds a new Retrofit on each call. Its base URL is HttpManager.server when set, else the given
 * baseUrl, so a configured server overrides every caller's address. The scalars converter returns
 * bodies as plain strings.
 */
package com.obvolio.zsapp.news.http_util.http

import com.obvolio.zsapp.network.HttpManager
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * news 模块的 Retrofit（接口返回原始 JSON 字符串），与 HttpManager 共用 OkHttpClient 与服务器设置
 */
object RetrofitHelper {
    fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
            .baseUrl(HttpManager.server ?: baseUrl)
            .client(HttpManager.client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
}
