/*
 * Shows the user's real-name status. initData registers an observer on authInfoData and then calls
 * getAuthInfo. The observer writes a status label for authStatus 1, 2 or 3 and fills name and card
 * number only for 2.
 */
package com.sysarel.yxz.model.verified

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.sysarel.library.utils.IntentUtils
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_verified_success.*

class VerifiedSuccessActivity : BaseVMActivity<MineViewModel>() {

    override fun getLayoutResId() = R.layout.activity_verified_success

    override fun initView(savedInstanceState: Bundle?) {
        titlebar.setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                onBackPressed()
            }
        }
        if (intent != null) {
            intent.getStringExtra("flagAuth")
        }
    }

    override fun initData() {
        viewModel.authInfoData.observe(this) {
            it?.let {
                // Any other authStatus leaves the views as the layout defines them; a null
                // realName or cardNum shows as empty text.
                when (it.authStatus) {
                    1 -> {
                        findViewById<TextView>(R.id.tv_status).setText("审核中...")
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tv_status).setText("认证成功")
                        findViewById<TextView>(R.id.tv_name).setText(it.realName ?: "")
                        findViewById<TextView>(R.id.tv_card).setText(it.cardNum ?: "")
                    }
                    3 -> {
                        findViewById<TextView>(R.id.tv_status).setText("认证失败")
                    }
                }
            }
        }
        // Called after observe so the observer is in place before the request starts.
        viewModel.getAuthInfo()
    }

    companion object {
        /**
         * Builds the intent with context as its package source and starts it through IntentUtils,
         * carrying flagAuth as a string extra.
         */
        fun intent(context: Context, flagAuth: String) {
            val intent = Intent(context, VerifiedSuccessActivity::class.java)
            intent.putExtra("flagAuth", flagAuth)
            IntentUtils.startActivity(intent)
        }
    }
}
