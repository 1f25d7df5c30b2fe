/*
 * Sends the typed feedback through MineViewModel and shows the response message as a toast; the
 * screen stays open afterwards.
 */
package com.sysarel.appui.ui.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 意见反馈
 */
class FeedbackActivity : BaseVMActivity<MineViewModel>() {

    override fun getLayoutResId() = R.layout.activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        tv_commit.click {
            // The text is trimmed before sending, so input of only spaces goes out as an empty
            // string. The 1 and the empty string are passed as they are on every submit.
            viewModel.addFeedback(et_content.text.toString().trim(), 1, "")
        }
    }

    override fun initData() {
        viewModel.feedbackResult.observe(this, Observer {
            // Shows the response's msg as it arrives, without checking its code.
            toast(it.msg)
        })
    }

    override fun setListener() {
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
    }
}
