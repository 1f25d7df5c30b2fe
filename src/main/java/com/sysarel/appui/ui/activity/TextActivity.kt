/*
 * Displays a piece of text under a title, both passed in as Intent extras. The companion's intent
 * function puts the "content" and "title" extras on the Intent and starts the activity. initData
 * reads them back into the title bar and the body label, and setListener makes the left title-bar
 * button go back.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.sysarel.library.utils.IntentUtils
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_text.*

class TextActivity : BaseVMActivity<NoViewModel>() {

    companion object {
        /**
         * The context is used only to build the Intent, and IntentUtils.startActivity launches it.
         */
        fun intent(context: Context, content: String, title: String) {
            val intent = Intent(context, TextActivity::class.java)
            intent.putExtra("content", content)
            intent.putExtra("title",title)
            IntentUtils.startActivity(intent)
        }
    }

    private var content: String? = null
    private var title: String? = null

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        title = intent.getStringExtra("title")
        content = intent.getStringExtra("content")
        // A missing extra leaves the layout's own text in place.
        title?.let{
            titlebar.centerTextView.text = it
        }
        content?.let{
            tv_content.text = it
        }

    }

    override fun setListener() {
        titlebar.setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_text
    }
}
