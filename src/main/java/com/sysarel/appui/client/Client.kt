/*
 * Builds one shared Retrofit instance, backed by OkHttp and Gson, against a base URL read once
 * from the api.baseUrl system property. create() turns it into service proxies. Every response
 * passes through an interceptor that reads the body as a BaseBean envelope; on code 401 it posts a
 * logout, then returns the response unchanged.
 */
package com.sysarel.appui.client

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.sysarel.appui.app.ApiService
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.library.utils.LoginOutUtil
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求入口。接口地址取启动参数 api.baseUrl（只读一次）
 */
object Client {
    val baseUrl: String = System.getProperty("api.baseUrl", "http://127.0.0.1:8080/")
    val gson = Gson()

    @PublishedApi
    internal val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val response = chain.proceed(chain.request())
            // token 失效（code 401）时退出登录
            if (envelope(response.peekBody(Long.MAX_VALUE).string())?.code == 401) {
                // The interceptor may run on a background thread, so the logout is posted to the
                // main looper.
                Handler(Looper.getMainLooper()).post { LoginOutUtil.LoginOut() }
            }
            response
        }.build())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    /**
     * Returns null instead of throwing when json does not parse, so callers see a missing code.
     */
    fun envelope(json: String): BaseBean<*>? = try {
        gson.fromJson(json, BaseBean::class.java)
    } catch (e: Exception) {
        null
    }

    fun create(): ApiService = retrofit.create(ApiService::class.java)

    inline fun <reified T> create(): T = retrofit.create(T::class.java)
}
