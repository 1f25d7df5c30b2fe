/*
 * Shows the products of one category: intent carries a name and an id, initView puts the name in
 * the title, and a GoodClassifyFragment built from the id fills fl_container.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.fragment.GoodClassifyFragment
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_optimization_list.*

/**
 * 分类商品
 */
class OptimizationListActivity : BaseVMActivity<NoViewModel>() {

    companion object {
        /**
         * Both values travel as string extras that initView reads back under the same keys.
         */
        fun intent(context: Context, classifyName: String, classifyId: String) {
            val intent = Intent(context, OptimizationListActivity::class.java)
            intent.putExtra("classifyName", classifyName)
            intent.putExtra("classifyId", classifyId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.activity_optimization_list

    override fun initView(savedInstanceState: Bundle?) {
        // A missing name gives a null extra, which leaves the title empty.
        titlebar.centerTextView.text = intent.getStringExtra("classifyName")
        // A missing id is passed on as an empty string. The second argument is always an empty
        // string here.
        val fragment = GoodClassifyFragment.newFragment(intent.getStringExtra("classifyId") ?: "", "")
        // The fragment is placed with replace, so fl_container holds only this one.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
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
