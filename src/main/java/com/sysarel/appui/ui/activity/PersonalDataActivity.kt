/*
 * Shows the 个人资料 layout with a title bar whose left button goes back; nothing else is loaded.
 */
package com.sysarel.appui.ui.activity

import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_personal_data.*

/**
 * 个人资料
 */
class PersonalDataActivity : BaseVMActivity<NoViewModel>() {

    override fun getLayoutResId() = R.layout.activity_personal_data

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun setListener() {
        // Back is the only handler here, since both init hooks are empty.
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
    }
}
