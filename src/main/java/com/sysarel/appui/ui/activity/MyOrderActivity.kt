/*
 * Builds the 我的订单 screen as a tabbed pager with one MyOrderFragment per status title. The tabs and
 * the pager stay in sync through the adapter's page titles.
 */
package com.sysarel.appui.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.adapter.BaseFragmentAdapter
import com.sysarel.appui.ui.fragment.MyOrderFragment
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_my_order.*

/**
 * 我的订单
 */
class MyOrderActivity : BaseVMActivity<NoViewModel>() {

    override fun getLayoutResId() = R.layout.activity_my_order

    override fun initView(savedInstanceState: Bundle?) {
        // The order of these titles fixes each page's index and therefore the order type passed to
        // that page.
        val titles = mutableListOf("全部", "待付款", "待发货", "待收货", "已完成")
        // The page index is the order type: 0 all, 1 unpaid, 2 to ship, 3 to receive, 4 done.
        val fragments = titles.indices.map { MyOrderFragment.newInstance(it) as Fragment }.toMutableList()
        // BaseFragmentAdapter pairs fragments[i] with titles[i], so both lists must keep the same
        // length and order.
        viewpager.adapter = BaseFragmentAdapter(supportFragmentManager, fragments, titles)
        // setupWithViewPager builds one tab per page from the adapter's titles, so it must run
        // after the adapter is set.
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
}
