/*
 * Robolectric tests for MainActivity and app start-up, run after logging in to the backend TestApp
 * starts. main resets the static HomeTabFragment.myTaskCount to -1, so no count left by an earlier
 * test in the same JVM carries over. The tests cover the application singletons, the four-tab
 * pager, and the side drawer menu. They also cover how setUserSummary reloads the business list.
 */
package com.sysarel.appui.ui.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.netease.LSMediaCapture.util.NimUIKit
import com.netease.nim.zjdsp.NimApplication
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sysarel.appui.model.bean.BusinessBean
import com.sysarel.appui.ui.fragment.*
import com.sysarel.library.LibApp
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun main(): MainActivity {
        TestApp.login()
        HomeTabFragment.myTaskCount = -1
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test // J1
    fun appStart() {
        val app = RuntimeEnvironment.getApplication()
        // The same application object must be held by the app's context holders and by NimUIKit.
        assertTrue(app is NimApplication)
        assertSame(app, com.sysarel.appui.kotlinutil.appContext)
        assertSame(app, LibApp.getIns().appContext)
        assertSame(app, NimUIKit.getContext())
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
    }

    @Test // J2
    fun tabs() {
        val m = main()
        val pager = m.findViewById<ViewPager>(R.id.viewpager)
        val tabs = m.findViewById<TabLayout>(R.id.tabs)
        val types = listOf(HomeTabFragment::class, GoodsHomeFragment::class, BusinessListFragment::class, MineFragment::class)
        // Going from the last tab to the first means every selection changes the page.
        for (i in 3 downTo 0) {
            tabs.getTabAt(i)!!.select()
            assertEquals(i, pager.currentItem)
            // instantiateItem gives the fragment for position i, which must have the class
            // expected at that index.
            assertTrue(types[i].isInstance(pager.adapter!!.instantiateItem(pager, i)))
        }
        // The business tab's fragment is created with type 0 in its arguments.
        assertEquals(0, (pager.adapter!!.instantiateItem(pager, 2) as BusinessListFragment).arguments!!.getInt("type"))
    }

    @Test // J3
    fun sideMenu() {
        val m = main()
        val mine = m.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first()
        (mine.requireView().findViewById<ViewGroup>(R.id.titlebar).getChildAt(0)).performClick()
        val dl = m.findViewById<DrawerLayout>(R.id.drawerLayout)
        // The drawer opens by an animated scroll that advances as it is drawn. The test draws the
        // window 20 times while advancing the looper 50 ms each time, about 1 s in all.
        val canvas = Canvas(Bitmap.createBitmap(dl.width, dl.height, Bitmap.Config.ARGB_8888))
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); m.window.decorView.draw(canvas) }
        assertTrue(dl.isDrawerOpen(GravityCompat.START))
        val rv = m.findViewById<RecyclerView>(R.id.rv_menu)
        assertEquals(11, rv.adapter!!.itemCount)
        // Exact 480x4000 specs leave room for every row, so position 6 has a view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 4000)
        // Position 6 is expected to be the orders entry; its click starts MyOrderActivity, seen on
        // the application's shadow.
        val row = rv.findViewHolderForAdapterPosition(6)!!.itemView
        assertEquals("我的订单", row.findViewById<android.widget.TextView>(R.id.tv_name).text)
        row.performClick()
        assertEquals(MyOrderActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test // J4
    fun userPlace() {
        val m = main()
        // Showing the fourth page is expected to load the user's region.
        m.findViewById<ViewPager>(R.id.viewpager).currentItem = 3
        assertTrue(TestApp.waitUntil { m.city != null })
        assertEquals(listOf("广东省", "深圳市", 0), listOf(m.province, m.city, m.flagAuth))
        val list = m.supportFragmentManager.fragments.filterIsInstance<BusinessListFragment>().first()
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The initial region gives one shop.
        assertTrue(TestApp.waitUntil { rv.adapter!!.itemCount == 1 })
        // setUserSummary updates the region fields at once and is expected to reload the list; its
        // single row must then be the named shop.
        m.setUserSummary("广东", "广州", 1)
        assertEquals(listOf("广东", "广州", 1), listOf(m.province, m.city, m.flagAuth))
        assertTrue(TestApp.waitUntil { (rv.adapter as BaseQuickAdapter<*, *>).run { itemCount == 1 && (getItem(0) as? BusinessBean)?.shopName == "小美甜品" } })
    }
}
