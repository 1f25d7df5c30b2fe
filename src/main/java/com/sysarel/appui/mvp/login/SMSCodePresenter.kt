/*
 * Requests an SMS code for a phone number and type, then tells the view once the call succeeds.
 * The response data is ignored, and the same loading and failure path through http applies.
 */
package com.sysarel.appui.mvp.login

import com.sysarel.appui.app.ApiService
import com.sysarel.appui.client.Client
import com.sysarel.appui.client.http
import com.sysarel.appui.mvp.BaseBean

class SMSCodePresenter(private val view: SMSCodeContact.IView) {

    /**
     * type 1 注册 5 交易；token 是滑块验证返回的 token，不是登录 token
     */
    fun getSmsCode(phone: String, type: Int, token: String) {
        http(Client.create<ApiService>().getSmsCode(phone, type, token), view) {
            onSuccess<BaseBean<Any?>> {
                view.onMsmCodeSeccess()
            }
        }
    }
}
