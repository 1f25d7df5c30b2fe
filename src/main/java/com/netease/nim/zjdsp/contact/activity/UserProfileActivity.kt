package com.netease.nim.zjdsp.contact.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_user_profile.*

/**
 * 个人信息：显示传入的账号
 */
class UserProfileActivity : BaseVMActivity<NoViewModel>() {

    companion object {
        fun start(context: Context, account: String?) {
            val intent = Intent(context, UserProfileActivity::class.java)
            intent.putExtra("account", account)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.activity_user_profile

    override fun initView(savedInstanceState: Bundle?) {
        tv_account.text = intent.getStringExtra("account")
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
