/*
 * Hosts two DealFragment pages in tabs: buy is built with 2 and sell with 1. onResume tells both
 * pages true, and onPause tells them false.
 */
package com.sysarel.appui.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.adapter.BaseFragmentAdapter
import com.sysarel.appui.ui.fragment.DealFragment
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_deal.*

/**
 * 交易：买入 / 卖出
 */
class DealActivity : BaseVMActivity<NoViewModel>() {
    // Kept in fields so onResume and onPause can reach them; 2 is the buy page and 1 the sell
    // page, matching the tab titles.
    private val buyFragment = DealFragment.newFragment(2)
    private val sellFragment = DealFragment.newFragment(1)

    override fun getLayoutResId() = R.layout.activity_deal

    override fun initView(savedInstanceState: Bundle?) {
        val fragments = mutableListOf<Fragment>(buyFragment, sellFragment)
        // Titles pair with fragments by index: 买入 with buyFragment and 卖出 with sellFragment.
        viewpager.adapter = BaseFragmentAdapter(supportFragmentManager, fragments, mutableListOf("买入", "卖出"))
        // setupWithViewPager builds one tab per adapter page, using the adapter's titles.
        tabs.setupWithViewPager(viewpager)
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

    // The pages reload only while this screen is shown too.
    override fun onResume() {
        super.onResume()
        buyFragment.parentShowStatus(true)
        sellFragment.parentShowStatus(true)
    }

    override fun onPause() {
        // Both pages are told false on every pause, after super.onPause runs.
        super.onPause()
        buyFragment.parentShowStatus(false)
        sellFragment.parentShowStatus(false)
    }
}
