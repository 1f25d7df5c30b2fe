/*
 * Shows a centered XPopup dialog whose body displays the notice's noticeContext as HTML in tv_2,
 * with tv_3 acting as the close button.
 */
package com.sysarel.appui.ui.widget

import android.content.Context
import android.text.Html
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.netease.nim.zjdsp.R
import com.sysarel.appui.mvp.mine.NoticeBean

class HomePagePopup(context: Context, var noticeBean: NoticeBean) :
    CenterPopupView(context) {


    override fun getImplLayoutId(): Int {
        return R.layout.home_page_popup
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_3).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_2).let {
            // Html.fromHtml turns the notice markup into styled text instead of showing the raw
            // tags.
            it.text = Html.fromHtml(noticeBean.noticeContext)
        }
    }
}
