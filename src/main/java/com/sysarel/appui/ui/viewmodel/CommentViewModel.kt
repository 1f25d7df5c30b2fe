/*
 * Sends one transfer request with the current token and puts the server's full answer, status and
 * all, into the pushRate LiveData for the screen to observe.
 */
package com.sysarel.appui.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.sysarel.appui.client.Client
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.library.utils.PreferenceCache

/**
 * 转入转出
 */
class CommentViewModel : CommonViewModel() {

    val pushRate = MutableLiveData<BaseBean<Any>>()

    // rateType "1" 转入 "2" 转出
    fun pushRate(rateType: String, moneyType: String, num: String, password: String) {
        launch({ Client.create().pushRate(PreferenceCache.getToken(), rateType, moneyType, num, password) }, {
            pushRate.value = it
        })
    }
}
