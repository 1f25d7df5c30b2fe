/*
 * Shows the 系统消息 screen, filling only BaseVMActivity's hooks: layout inflation plus a title bar
 * whose left button goes back. Callers open it through startIntent.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_message_list.*

/**
 * 系统消息
 */
class MessageListActivity : BaseVMActivity<NoViewModel>() {

    companion object {
        /**
         * Puts type under the "type" key before starting. No FLAG_ACTIVITY_NEW_TASK is added, so
         * the context given should be an Activity.
         */
        fun startIntent(context: Context, type: Int) {
            val intent = Intent(context, MessageListActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.activity_message_list

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun setListener() {
        // Only the left button reacts; any other title bar action is ignored.
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
    }
}
