/*
 * Hosts product search by putting a ShopChildFragment into fl_container under a title bar that
 * goes back.
 */
package com.sysarel.appui.ui.activity

import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.fragment.ShopChildFragment
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_search_shop.*

/**
 * 搜索商品
 */
class SearchShopActivity : BaseVMActivity<NoViewModel>() {

    override fun getLayoutResId() = R.layout.activity_search_shop

    override fun initView(savedInstanceState: Bundle?) {
        // The fragment is built with the fixed arguments 0 and an empty string, and replaces
        // anything already in fl_container.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, ShopChildFragment.newFragment(0, "")).commit()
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
