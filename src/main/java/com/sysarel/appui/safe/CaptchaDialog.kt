package com.sysarel.appui.safe

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.dingxiang.mobile.captcha.DXCaptchaListener
import com.dingxiang.mobile.captcha.DXCaptchaView
import com.netease.nim.zjdsp.R

/**
 * Shows the Dingxiang captcha; its result goes to the listener.
 */
class CaptchaDialog(context: Context) : Dialog(context) {
    private var listener: DXCaptchaListener? = null
    private var widthPercent = 100

    fun setListener(listener: DXCaptchaListener) {
        this.listener = listener
    }

    /** Width of the dialog in percent of the screen width. */
    fun init(widthPercent: Int) {
        this.widthPercent = widthPercent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.captcha_dialog)
        findViewById<DXCaptchaView>(R.id.captcha_view).startToLoad(listener)
        window?.setLayout(context.resources.displayMetrics.widthPixels * widthPercent / 100, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
