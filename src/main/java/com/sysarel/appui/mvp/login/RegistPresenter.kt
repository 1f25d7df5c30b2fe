/*
 * Sends the registration fields to the API and tells the view once the call succeeds; the response
 * data is ignored. No login token is sent, unlike the list presenters.
 */
package com.sysarel.appui.mvp.login

import com.sysarel.appui.app.ApiService
import com.sysarel.appui.client.Client
import com.sysarel.appui.client.http
import com.sysarel.appui.mvp.BaseBean

class RegistPresenter(private val view: RegistContract.IView) {

    fun regist(phone: String, password: String, payPassword: String, smsCode: String, inviteCode: String) {
        http(Client.create<ApiService>().regist(phone, password, payPassword, smsCode, inviteCode), view) {
            onSuccess<BaseBean<Any?>> {
                view.onRegistSuccess()
            }
        }
    }
}
