/*
 * http builds an HttpRequest from init, shows the view's loader, enqueues the call and posts the
 * outcome to the main thread. There the body is read as a BaseBean envelope. Code 0 hands the raw
 * JSON to the onSuccess handler, which parses it into its own type. Any other code, an unparseable
 * body or a transport failure shows a toast and calls onFailure, and hideLoading runs in every
 * case.
 */
package com.sysarel.appui.client

import android.os.Handler
import android.os.Looper
import com.google.gson.reflect.TypeToken
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.mvp.BaseView
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HttpRequest {
    @PublishedApi
    internal var success: (String) -> Unit = {}

    /** code 为 0 时把返回的 json 解析成 T 再回调 */
    inline fun <reified T> onSuccess(crossinline block: T.() -> Unit) {
        // TypeToken keeps the full reified type, such as List<Foo>, which T::class would erase.
        val type = object : TypeToken<T>() {}.type
        success = { block(Client.gson.fromJson<T>(it, type)) }
    }
}

/**
 * 发出请求，结果在主线程回调；有 view 时驱动它的 showLoading/hideLoading/onFailure
 */
fun http(call: Call<ResponseBody>, view: BaseView? = null, init: HttpRequest.() -> Unit) {
    val request = HttpRequest().apply(init)
    val main = Handler(Looper.getMainLooper())
    view?.showLoading()
    call.enqueue(object : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            // Read on the callback thread before posting; a missing body gives an empty string,
            // whose envelope is null, so it takes the failure branch.
            val json = response.body()?.string() ?: ""
            main.post {
                view?.hideLoading()
                val bean = Client.envelope(json)
                if (bean?.code == 0) {
                    // If init never called onSuccess, this is the default no-op.
                    request.success(json)
                } else {
                    toast(bean?.msg)
                    view?.onFailure()
                }
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            main.post {
                view?.hideLoading()
                toast(t)
                view?.onFailure()
            }
        }
    })
}
