/*
 * Declares a view that receives the URL of an uploaded picture, plus BaseView's loading and
 * failure hooks.
 */
package com.sysarel.appui.mvp

interface UploadPicContract {
    interface IView : BaseView {
        fun onUploadPicSuccess(url: String)
    }
}
