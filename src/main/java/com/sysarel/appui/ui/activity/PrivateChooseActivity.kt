/*
 * Lets the user pick who may see something and returns the choice to the caller through setResult.
 * The three option views each finish the screen with their code.
 */
package com.sysarel.appui.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_private_choose.*

/**
 * 谁可以看：1 公开，2 好友，3 私密
 */
class PrivateChooseActivity : BaseVMActivity<NoViewModel>() {

    companion object {
        /**
         * Answers request 666 with the chosen type in the "type" extra.
         */
        fun startActivity(activity: Activity, privateType: Int) {
            val intent = Intent(activity, PrivateChooseActivity::class.java)
            intent.putExtra("type", privateType)
            activity.startActivityForResult(intent, 666)
        }
    }

    override fun getLayoutResId() = R.layout.activity_private_choose

    override fun initView(savedInstanceState: Bundle?) {
        // Each tap returns at once; there is no separate confirm step.
        tv_public.click { choose(1) }
        tv_friend.click { choose(2) }
        tv_private.click { choose(3) }
    }

    override fun initData() {
    }

    override fun setListener() {
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
    }

    // Returns RESULT_OK with the code under "type", matching what startActivity's caller expects
    // for request 666.
    private fun choose(type: Int) {
        // Going back through the title bar or the system key returns RESULT_CANCELED with no data
        // instead.
        setResult(RESULT_OK, Intent().putExtra("type", type))
        finish()
    }
}
