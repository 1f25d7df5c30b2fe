package com.sysarel.appui.ui.adapter

import androidx.viewpager.widget.ViewPager
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.ViewPagerDelegate

/**
 * Ties a DslTabLayout to a ViewPager: a tab picks the page and a swiped page picks the tab.
 */
class ViewPager1Delegate(private val viewPager: ViewPager, tabLayout: DslTabLayout) : ViewPagerDelegate {
    init {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabLayout.onPageSelected(position)
            }
        })
    }

    override fun onGetCurrentItem() = viewPager.currentItem

    override fun onSetCurrentItem(fromIndex: Int, toIndex: Int, reselect: Boolean, fromUser: Boolean) {
        viewPager.currentItem = toIndex
    }
}
