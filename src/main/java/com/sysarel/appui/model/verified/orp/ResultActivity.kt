/*
 * Shows a verification result message passed in the Intent extra "msg" and goes back when the
 * title bar's left button is pressed.
 */
package com.sysarel.appui.model.verified.orp

import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_result.*

/**
 * 认证结果
 */
class ResultActivity : BaseVMActivity<NoViewModel>() {

    override fun getLayoutResId() = R.layout.activity_result

    override fun initView(savedInstanceState: Bundle?) {
        // When the starter put no "msg" extra, getStringExtra returns null and the TextView shows
        // empty text.
        tv_msg.text = intent.getStringExtra("msg")
    }

    override fun initData() {
    }

    override fun setListener() {
        // Only the left button is handled; other title bar actions do nothing.
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
    }
}
