/*
 * Covers the task centre, task market, completeness list and partner upgrade screens against the
 * test backend. Some tests first insert a fresh user, or extra records, into the backend's private
 * JSON store by reflection, always while holding a lock on the backend. They then log in as that
 * user. Helpers wait for RecyclerViews to fill, lay them out at 1080x1920 and read row texts.
 * Other helpers find the pay dialog and enter its password, and pick entries by text from list
 * AlertDialogs, so flows that need payment or several selection dialogs can run in sequence.
 */
package com.sysarel.appui.ui.activity

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.gson.JsonObject
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import com.sysarel.appui.client.Client
import com.sysarel.appui.ui.fragment.*
import com.sysarel.appui.ui.helper.MainMenuUtil
import com.sysarel.appui.ui.widget.pay.PayFragment
import com.sysarel.appui.ui.widget.pay.PayPwdView
import com.sysarel.library.utils.PreferenceCache
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TaskTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun Activity.t(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.tap(id: Int) = findViewById<android.view.View>(id).performClick()
    /**
     * Reads the backend's private "db" field by reflection; the callers mutate it only inside
     * synchronized(TestApp.backend).
     */
    private val db get() = Backend::class.java.getDeclaredField("db").apply { isAccessible = true }.get(TestApp.backend) as JsonObject
    /**
     * Clones the second existing user and gives it the given phone, fresh ids and invite code, no
     * parent, 1000 rmbNum and 10 coinNum. It then returns what TestApp.login gives for that phone,
     * so each test starts from its own known balances.
     */
    private fun fresh(phone: String): String {
        synchronized(TestApp.backend) {
            db.getAsJsonArray("users").add(db.getAsJsonArray("users")[1].asJsonObject.deepCopy().apply {
                for ((k, v) in listOf("customerId" to "x$phone", "customerPhone" to phone, "inviteCode" to "X$phone", "parentCode" to "")) addProperty(k, v)
                for ((k, v) in listOf("rmbNum" to 1000, "coinNum" to 10)) addProperty(k, v)
            })
        }
        return TestApp.login(phone)
    }
    private fun rv(f: Fragment, n: Int = 1): RecyclerView {
        val rv = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for at least n items, but the result of the wait is ignored, so a timeout surfaces
        // as a later assertion failure.
        TestApp.waitUntil { rv.adapter!!.itemCount >= n }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return rv
    }
    /**
     * Reads the text of each id in child row i; rows exist only after rv has laid out.
     */
    private fun row(rv: RecyclerView, i: Int, vararg ids: Int) = ids.map { rv.getChildAt(i).findViewById<TextView>(it).text.toString() }
    private fun task(type: Int) = Robolectric.buildActivity(TaskActivity::class.java,
        android.content.Intent(app, TaskActivity::class.java).putExtra("type", type)).setup().get()
    private fun pay(a: FragmentActivity) {
        // The pay fragment may sit on the activity or inside a child manager of one of its
        // fragments (the market page), so both levels are searched.
        fun p() = (a.supportFragmentManager.fragments + a.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments })
            .filterIsInstance<PayFragment>().firstOrNull()
        TestApp.waitUntil { p() != null }
        // Entering a six-digit password into the pay view is what submits the payment.
        p()!!.dialog!!.findViewById<PayPwdView>(R.id.pay_pwd_view).setText("123456")
    }
    private fun pick(name: String) {
        // Only a showing AlertDialog counts, so a dismissed earlier dialog is not matched.
        fun d() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
        // Builds each list item view through the adapter and returns the index whose text is name,
        // or null if none matches.
        fun pos(d: AlertDialog) = (0 until d.listView.adapter.count).firstOrNull { (d.listView.adapter.getView(it, null, d.listView) as TextView).text == name }
        // Each pick waits for a dialog that already lists name, because the next level of a
        // cascade (province, city, district) opens a new dialog once its data loads.
        TestApp.waitUntil { d()?.let(::pos) != null }
        d()!!.listView.let { it.performItemClick(null, pos(d()!!)!!, 0) }
    }

    @Test // J81, J82, J83
    fun centre() {
        TestApp.login()
        // Opens the centre through the main menu item "流量包" and builds it from the intent that the
        // menu click started.
        MainMenuUtil.clickItemMenu(app, MainMenuUtil.menuList.indexOfFirst { it.name == "流量包" })
        val a = Robolectric.buildActivity(TaskCentreActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The rate is fetched directly from the client and displayed as a percentage with two
        // decimals, e.g. 0.125 becomes "12.50%".
        val rate = runBlocking { Client.create().getTodayCompleteness(PreferenceCache.getToken()) }.data as Double
        assertTrue(TestApp.waitUntil { a.t(R.id.item_number) == "%.2f%%".format(rate * 100) })
        a.tap(R.id.completenessDegree)
        assertEquals(TaskActivity.TYPE_COMPLETENESS, shadowOf(a).nextStartedActivity.getIntExtra("type", 0))
        a.tap(R.id.taskMarket)
        val i = shadowOf(a).nextStartedActivity
        assertEquals(TaskActivity.TYPE_TASK_MARKET, i.getIntExtra("type", 0))
        // The market type hosts TaskPageFragment and the completeness type hosts
        // TaskCompletenessDegreePageFragment as their first fragment.
        assertTrue(Robolectric.buildActivity(TaskActivity::class.java, i).setup().get().supportFragmentManager.fragments[0] is TaskPageFragment)
        assertTrue(task(TaskActivity.TYPE_COMPLETENESS).supportFragmentManager.fragments[0] is TaskCompletenessDegreePageFragment)
        val pages = a.supportFragmentManager.fragments.filterIsInstance<MyTaskPageFragment>()
        val rv = rv(pages[0])
        assertEquals(listOf("流量值+10", "2.00/8.00", "30 天", "已产出25.00%"), row(rv, 0, R.id.title, R.id.money, R.id.activation, R.id.state))
        val p = rv.getChildAt(0).findViewById<ProgressBar>(R.id.progressBar)
        // The bar holds the row's 2.00 of 8.00 as 200 of 800, the same 25% as the state text.
        assertEquals(listOf(800, 200), listOf(p.max, p.progress))
    }

    @Test // J84, J85, J86
    fun market() {
        fresh("13900000041")
        val a = task(TaskActivity.TYPE_TASK_MARKET)
        val f = a.supportFragmentManager.fragments[0]
        // The fresh user's market needs three rows. Row 0 has no exchange button and row 1 is the
        // entry-level pack, 0 of 5 exchanged.
        var rv = rv(f, 3)
        val ids = intArrayOf(R.id.title, R.id.subTitle, R.id.needStar, R.id.rewardStar, R.id.activation, R.id.durationDays, R.id.todo)
        assertEquals(listOf("初级流量包", "0/5", "5.00", "6.00", "5.00", "30 天", "每天观看1分钟视频"), row(rv, 1, *ids))
        assertEquals("每天观看1小时视频", row(rv, 2, R.id.todo)[0])
        assertEquals(android.view.View.GONE, rv.getChildAt(0).findViewById<android.view.View>(R.id.exchange).visibility)
        rv.getChildAt(0).findViewById<android.view.View>(R.id.details).performClick()
        val d = ShadowDialog.getLatestDialog()
        assertEquals(listOf("1个", "30天", "体验流量包", "10.0", "0.0个", "8.0个", "0个手套", "30天", "60秒"),
            listOf(R.id.buyNum, R.id.gloveCycle, R.id.gloveName, R.id.glovePower, R.id.glovePrice, R.id.gloveProfit, R.id.haveNum,
                R.id.validCycle, R.id.videoSecond).map { d.findViewById<TextView>(it).text.toString() })
        d.findViewById<android.view.View>(R.id.close_btn).performClick()
        assertTrue(!d.isShowing)
        // Exchanging row 1 opens the pay fragment in the page fragment's child manager, asking for
        // the row's needStar of 5.0.
        rv.getChildAt(1).findViewById<android.view.View>(R.id.exchange).performClick()
        TestApp.waitUntil { f.childFragmentManager.fragments.isNotEmpty() }
        val p = f.childFragmentManager.fragments[0] as PayFragment
        assertEquals("需要支付5.0星钻", p.dialog!!.findViewById<TextView>(R.id.tv_pay_content).text)
        pay(a)
        assertTrue(TestApp.waitUntil { toast() == "兑换成功" })
        assertTrue(TestApp.waitUntil { f.childFragmentManager.fragments.isEmpty() })
        // After the pay fragment is gone the list is read again, and the exchange count has risen
        // to 1/5.
        rv = rv(f, 3)
        assertEquals("1/5", row(rv, 1, R.id.subTitle)[0])
    }

    @Test // J87
    fun completeness() {
        fresh("13900000042")
        synchronized(TestApp.backend) {
            // Adds 61 records for the fresh user, with days cycling through January via i % 28 + 1
            // (i = 1 gives day 02, i = 28 gives day 01). Each has 125 seconds watched, which shows
            // as "2 分钟", and a finishRate of 0.5, which shows as "50%".
            for (i in 1..61) db.getAsJsonArray("completeness").add(JsonObject().apply {
                addProperty("recordId", "c$i"); addProperty("customerId", "x13900000042"); addProperty("day", "2022-01-%02d".format(i % 28 + 1))
                addProperty("videoSecond", 125); addProperty("finishRate", 0.5); addProperty("createTime", "2022-01-01 10:00:00")
            })
        }
        val a = task(TaskActivity.TYPE_COMPLETENESS)
        val f = a.supportFragmentManager.fragments[0]
        // The first load is expected to fill at least 30 rows.
        val rv = rv(f, 30)
        assertTrue(TestApp.waitUntil { a.t(R.id.completenessDegree) == "0.00%" })
        val last = rv.childCount - 1
        assertEquals(listOf("2 分钟", "50%", "2022-01-01 10:00:00"), row(rv, last, R.id.watchDuring, R.id.complete, R.id.dateTime))
        var n = 0
        // Scrolls to the last item to trigger the next page, and waits up to 2000 ms for the count
        // to grow. The loop stops after the first pass that adds nothing, and the final count must
        // equal the total reported by the API.
        while (n != rv.adapter!!.itemCount) {
            n = rv.adapter!!.itemCount
            rv.scrollToPosition(n - 1)
            rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
            TestApp.waitUntil(2000) { rv.adapter!!.itemCount > n }
        }
        val total = runBlocking { Client.create().getTaskCompletenessList(PreferenceCache.getToken(), 1) }.data!!.total
        assertEquals(total, rv.adapter!!.itemCount)
    }

    @Test // J88, J89, J90, J91
    fun partner() {
        fresh("13900000043")
        var a = Robolectric.buildActivity(UpgradeParnerActivity::class.java).setup().get()
        // Waits until the current level and the level list from the backend have both loaded.
        TestApp.waitUntil { a.t(R.id.partnerLevel).isNotEmpty() && a.partnerList.isNotEmpty() }
        assertEquals(listOf("请先购买合伙人", "选择合伙人级别", "选择地区"), listOf(R.id.partnerLevel, R.id.chooseParnerLevel, R.id.chooseArea).map { a.t(it) })
        a.tap(R.id.chooseArea)
        // An area cannot be chosen before a level.
        assertEquals("请先选择合伙人级别", toast())
        a.tap(R.id.chooseParnerLevel)
        pick("市级合伙人")
        // Picking the city level fills in its two interest rates and its price.
        assertEquals(listOf("市级合伙人", "8.0%", "2.0%", "500.0"), listOf(R.id.chooseParnerLevel, R.id.areaInterest, R.id.countryInterest, R.id.price).map { a.t(it) })
        a.tap(R.id.chooseArea)
        pick("广东省"); pick("深圳市")
        assertEquals("深圳市", a.t(R.id.chooseArea))
        a.tap(R.id.chooseParnerLevel)
        // Switching to the district level after a city was chosen makes upgrading fail until a
        // district is picked.
        pick("区级合伙人")
        a.tap(R.id.upgrade)
        assertEquals("需要选择区级地区哦", toast())
        a.tap(R.id.chooseArea)
        pick("广东省"); pick("深圳市"); pick("南山区")
        a.tap(R.id.upgrade)
        pay(a)
        assertTrue(TestApp.waitUntil { toast() == "升级成功" })
        assertTrue(TestApp.waitUntil { a.supportFragmentManager.fragments.none { it is PayFragment } })
        // A new instance reloads from the backend and must show the purchased district level, the
        // district and its price.
        a = Robolectric.buildActivity(UpgradeParnerActivity::class.java).setup().get()
        TestApp.waitUntil { a.t(R.id.chooseArea) != "选择地区" }
        assertEquals(listOf("区级合伙人", "南山区", "100.0"), listOf(R.id.partnerLevel, R.id.chooseArea, R.id.price).map { a.t(it) })
    }
}
