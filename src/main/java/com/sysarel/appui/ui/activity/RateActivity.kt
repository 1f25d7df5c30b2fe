/*
 * Shows a two-page 转入/转出 pager whose fragments are kept as fields. changeData can then make both
 * pages reload user info through their own view models.
 */
package com.sysarel.appui.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.adapter.BaseFragmentAdapter
import com.sysarel.appui.ui.fragment.RateInFragment
import com.sysarel.appui.ui.fragment.RateOutFragment
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_rate.*

/**
 * 划转：转入 / 转出
 */
class RateActivity : BaseVMActivity<NoViewModel>() {
    // These are created when the activity is constructed and reused for the pager, so changeData
    // reaches the same instances the user sees.
    private val rateInFragment = RateInFragment.newInstance()
    private val rateOutFragment = RateOutFragment.newInstance()

    override fun getLayoutResId() = R.layout.activity_rate

    override fun initView(savedInstanceState: Bundle?) {
        val fragments = mutableListOf<Fragment>(rateInFragment, rateOutFragment)
        // Page 0 is 转入 and page 1 is 转出, matching the fragment order.
        viewpager.adapter = BaseFragmentAdapter(supportFragmentManager, fragments, mutableListOf("转入", "转出"))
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

    /**
     * Reloads the user info both pages show.
     */
    fun changeData() {
        // Both pages are refreshed, so a transfer made on one also updates the other.
        rateInFragment.getViewModel().getUserInfo()
        rateOutFragment.getViewModel().getUserInfo()
    }
}
