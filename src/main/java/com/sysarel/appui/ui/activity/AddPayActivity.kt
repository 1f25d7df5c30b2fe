/*
 * Screen for adding a payment account. The caller's type extra only picks the title: 2 gives the
 * WeChat text, and any other value gives the Alipay text. The left title button goes back.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_add_pay.*

/**
 * 添加收款方式：1 支付宝，2 微信
 */
class AddPayActivity : BaseVMActivity<NoViewModel>() {

    companion object {
        /**
         * Puts the type in the "type" Int extra, which initView reads back.
         */
        fun startIntent(context: Context, type: Int) {
            val intent = Intent(context, AddPayActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.activity_add_pay

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra defaults to 1, which shows the Alipay title; type 3 also shows it, since
        // only 2 is checked.
        titlebar.centerTextView.text = if (intent.getIntExtra("type", 1) == 2) "添加微信" else "添加支付宝"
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
