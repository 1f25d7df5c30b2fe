/*
 * Shows the 我的二维码 layout, with a title bar whose left button goes back; no data is loaded.
 */
package com.sysarel.appui.ui.activity

import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_my_code.*

/**
 * 我的二维码
 */
class MyCodeActivity : BaseVMActivity<NoViewModel>() {

    override fun getLayoutResId() = R.layout.activity_my_code

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun setListener() {
        // Back is the only behaviour here, since initView and initData are empty.
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
    }
}
