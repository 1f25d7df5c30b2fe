/*
 * Sends a task time and requests today's count, each with the saved token; only the count is
 * passed to the view, as an Int.
 */
package com.sysarel.appui.mvp.login

import com.sysarel.appui.app.ApiService
import com.sysarel.appui.client.Client
import com.sysarel.appui.client.http
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.library.utils.PreferenceCache

class TaskTimerPresenter(private val view: TaskTimerContract.IView) {

    fun taskTimer(time: Int) {
        http(Client.create<ApiService>().taskTimer(PreferenceCache.getToken(), time)) {
            onSuccess<BaseBean<Any?>> {
                data
            }

        }
    }
    fun getTodayCount() {
        http(Client.create<ApiService>().getTodayCount(PreferenceCache.getToken())) {
            // toInt drops any fraction, so 4.0 becomes 4; null or non-Double data makes the cast
            // below throw.
            onSuccess<BaseBean<Any?>> {
                // the count arrives as a JSON number, parsed to Double
                view.onTodayCount((data as Double).toInt())

            }

        }
    }
}
