/*
 * Shows the life-services screen with no view model work. Only setListener adds behaviour here,
 * and only the title bar's handler does anything.
 */
package com.sysarel.appui.ui.activity

import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_life_service.*

class LifeServiceActivity:BaseVMActivity<NoViewModel>(){
    override fun getLayoutResId(): Int {
        return R.layout.activity_life_service
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun setListener() {
        iv_bill.click {
        }
        // Only the left-button action goes back through onBackPressed; other title bar actions are
        // ignored.
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                onBackPressed()
            }
        }
    }
}
