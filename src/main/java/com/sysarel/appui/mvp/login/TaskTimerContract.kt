/*
 * Declares a view that receives a count for today, plus BaseView's hooks.
 */
package com.sysarel.appui.mvp.login

import com.sysarel.appui.mvp.BaseView

interface TaskTimerContract {
    interface IView : BaseView {
        fun onTodayCount(count: Int)
    }
}
