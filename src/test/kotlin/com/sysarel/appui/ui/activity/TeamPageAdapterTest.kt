/*
 * Checks TeamActivity.TeamPageAdapter on a bare FragmentActivity: its page count, its titles, that
 * getItem returns the given fragments and that a ViewPager attaches both of them.
 */
package com.sysarel.appui.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamPageAdapterTest {
    @Test // J134
    fun pages() {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val f = listOf(Fragment(), Fragment())
        val p = TeamActivity.TeamPageAdapter(a.supportFragmentManager, f, listOf("已认证", "未认证"))
        // The pager needs a view id so the adapter can add its fragments into it.
        val vp = ViewPager(a).apply { id = 0x7e000001; adapter = p }
        a.setContentView(vp)
        vp.currentItem = 1
        // Moving to page 1 and idling the main looper lets the adapter commit its pending fragment
        // transaction, so both pages end up added.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(listOf(2, "已认证", "未认证"), listOf(p.count, p.getPageTitle(0), p.getPageTitle(1)))
        assertSame(f[1], p.getItem(1))
        assertEquals(true, f.all { it.isAdded })
    }
}
