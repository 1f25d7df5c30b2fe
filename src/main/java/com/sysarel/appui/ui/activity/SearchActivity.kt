/*
 * Shows the search screen with the keyword passed in by startIntent placed in tv_content; the
 * title bar's left button goes back.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_search.*

/**
 * 搜索
 */
class SearchActivity : BaseVMActivity<NoViewModel>() {

    companion object {
        /**
         * keyword may be null; it is stored as is under "keyword".
         */
        fun startIntent(context: Context, keyword: String?) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("keyword", keyword)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.activity_search

    override fun initView(savedInstanceState: Bundle?) {
        // A null or missing keyword leaves tv_content empty.
        tv_content.text = intent.getStringExtra("keyword")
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
