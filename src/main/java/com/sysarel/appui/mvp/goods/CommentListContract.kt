/*
 * Declares the comment list view: it receives one PageData page of CommentRecord items, plus
 * BaseView's loading and failure hooks.
 */
package com.sysarel.appui.mvp.goods

import com.sysarel.appui.app.bean.PageData
import com.sysarel.appui.model.bean.CommentRecord
import com.sysarel.appui.mvp.BaseView

interface CommentListContract {
    interface IView : BaseView {
        fun onCommentsSuccess(commentData: PageData<CommentRecord>)
    }
}
