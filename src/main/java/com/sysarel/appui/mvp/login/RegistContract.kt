/*
 * Declares a view that is told about a finished registration, plus BaseView's hooks.
 */
package com.sysarel.appui.mvp.login

import com.sysarel.appui.mvp.BaseView

interface RegistContract {
    interface IView : BaseView {
        fun onRegistSuccess()
    }
}
