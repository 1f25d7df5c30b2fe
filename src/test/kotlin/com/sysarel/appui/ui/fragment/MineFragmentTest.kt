/*
 * Checks the Mine tab of MainActivity for the default test user. setUp switches the main pager to
 * index 3 and waits until the username, balance, likes and level labels show backend values. It
 * then drains every activity start queued so far, so in each test next() returns only what that
 * test's own clicks launched. The tests read header text, wallet and level labels, and the
 * two-item video list. They also follow each entry point to the screen it opens.
 */
package com.sysarel.appui.ui.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import com.sysarel.appui.ui.activity.*
import com.sysarel.library.utils.PreferenceCache
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    private lateinit var main: MainActivity
    private lateinit var f: MineFragment
    /**
     * view!! throws if the fragment has no view yet.
     */
    private fun v(id: Int) = f.view!!.findViewById<View>(id)
    private fun t(id: Int) = (v(id) as TextView).text.toString()
    /**
     * Takes the oldest queued start from the queue, or null once the queue is empty.
     */
    private fun next() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Before
    fun setUp() {
        TestApp.login()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 3
        f = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first()
        // The result of this wait is not asserted. If the labels never load, the tests fail on
        // their own text checks instead.
        TestApp.waitUntil { t(R.id.tv_username) == "指间用户" && t(R.id.tv_yue) == "1000.00" && t(R.id.radio2).startsWith("喜欢 ") && t(R.id.tv_level).startsWith("VIP") }
        while (next() != null);
    }

    @Test // J44
    fun header() {
        assertEquals(listOf("指间ID：ZJ0001", "个性签名：分享生活", "男", "广东省 深圳市", "未认证"),
            listOf(R.id.tv_id, R.id.tv_qianming, R.id.tv_sex, R.id.tv_address, R.id.tv_auth).map(::t))
        assertEquals(View.VISIBLE, v(R.id.ll_shop).visibility)
        // Loading the header also stores the shop id and sets the activity's city, which other
        // screens read.
        assertEquals("s1", PreferenceCache.getShopId())
        assertEquals("深圳市", main.city)
    }

    @Test // J45
    fun walletLevels() {
        // Coin and money amounts are shown with four decimal places.
        assertEquals(listOf("100.0000", "50.0000"), listOf(R.id.tv_coinNum, R.id.tv_moneyNum).map(::t))
        assertEquals(listOf("VIP等级：V1", "达人等级：新人主播"), listOf(R.id.tv_level, R.id.tv_level_live).map(::t))
    }

    @Test // J46
    fun videos() {
        assertEquals("作品 2", t(R.id.radio1))
        assertEquals("喜欢 1", t(R.id.radio2))
        val rv = f.recyclerView1!!
        // The list is measured and laid out by hand at 1080x1920 so that its child views exist
        // without a window.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        assertEquals("审核中", rv.getChildAt(0).findViewById<TextView>(R.id.tv_status).text)
        // Tapping the second video must open the video pager, with position 1 in the listData
        // bundle.
        rv.getChildAt(1).performClick()
        val i = next()
        assertEquals(PersonalVideosActivity::class.java.name, i.component!!.className)
        assertEquals(1, i.getBundleExtra("listData")!!.getInt("position"))
    }

    @Test // J47, J48
    fun entries() {
        // Clicks the view, then returns the class of the activity it started. This throws if
        // nothing was started.
        fun tap(id: Int) = v(id).performClick().let { next().component!!.className }
        assertEquals(PersonalGradeActivity::class.java.name, tap(R.id.gradeRule))
        assertEquals(AnchorGradeActivity::class.java.name, tap(R.id.tv_level_live))
        assertEquals(DealActivity::class.java.name, tap(R.id.tv_deal))
        assertEquals(MQConversationActivity::class.java.name, tap(R.id.tv_kefu))
        v(R.id.iv_head).performClick()
        assertEquals("u1", next().getStringExtra("userId"))
        v(R.id.shop).performClick()
        assertEquals("s1", next().getStringExtra("shopId"))
        (v(R.id.titlebar) as ViewGroup).let { it.getChildAt(it.childCount - 1).performClick() }
        assertEquals(SettingActivity::class.java.name, next().component!!.className)
    }
}
