/*
 * Shows the password-change screen for a login or a trade password, chosen by the "type" extra
 * that startIntent sets; only the title depends on it here.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_reset_pwd.*

/**
 * 修改密码：0 登录密码，1 交易密码
 */
class ResetPwdActivity : BaseVMActivity<NoViewModel>() {

    companion object {
        /**
         * Pass 1 for the trade password; any other value is treated as the login password.
         */
        fun startIntent(context: Context, type: Int) {
            val intent = Intent(context, ResetPwdActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.activity_reset_pwd

    override fun initView(savedInstanceState: Bundle?) {
        // Only 1 selects the trade-password title, while 0, a missing extra or any other value
        // shows the login title.
        titlebar.centerTextView.text = if (intent.getIntExtra("type", 0) == 1) "修改交易密码" else "修改登录密码"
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
}
