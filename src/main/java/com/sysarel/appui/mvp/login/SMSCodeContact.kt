/*
 * Declares a view that is told when the SMS code request succeeded.
 */
package com.sysarel.appui.mvp.login

import com.sysarel.appui.mvp.BaseView

interface SMSCodeContact {
    interface IView : BaseView {
        fun onMsmCodeSeccess()
    }
}
