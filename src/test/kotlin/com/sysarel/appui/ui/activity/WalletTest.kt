/*
 * Tests the wallet, payment-method, collection-style, invite, team, address, message, feedback and
 * life-service screens, all after a login in setUp. Most screens are opened the way a user would,
 * through a main-menu item. The helper replays the started intent to build whatever activity class
 * it names. Results are then checked against view text, toasts, the clipboard and values fetched
 * straight from the API with the cached token. List dialogs are answered by a private pick helper
 * that waits for the wanted entry before clicking it.
 */
package com.sysarel.appui.ui.activity

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import com.sysarel.appui.client.Client
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.ui.fragment.BalancePageFragment
import com.sysarel.appui.ui.fragment.MyTeamPageFragment
import com.sysarel.appui.ui.helper.MainMenuUtil
import com.sysarel.library.utils.PreferenceCache
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * Clicks the menu entry named name and builds the activity class named in the intent it
     * started. The caller casts the result when it needs the concrete type.
     */
    private fun menu(name: String): Activity {
        MainMenuUtil.clickItemMenu(app, MainMenuUtil.menuList.indexOfFirst { it.name == name })
        val i = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(i.component!!.className).asSubclass(Activity::class.java), i).setup().get()
    }
    private fun <T : android.view.View> Activity.v(id: Int) = findViewById<T>(id)
    private fun Activity.t(id: Int) = v<TextView>(id).text.toString()
    private fun Activity.tap(id: Int) = v<android.view.View>(id).performClick()

    @Before
    fun setUp() { TestApp.login() }

    @Test // J71, J72
    fun wallet() {
        val a = menu("资产钱包")
        assertTrue(a is MyWalletActivity)
        // The shown balance must equal the API's rmbNum formatted by getDouble_2.
        val rmb = runBlocking { Client.create().getAccountBean(PreferenceCache.getToken()) }.data!!.rmbNum
        TestApp.waitUntil { a.t(R.id.accountBalance).isNotEmpty() }
        assertEquals(getDouble_2(rmb), a.t(R.id.accountBalance))
        a.tap(R.id.confirm_btn)
        assertEquals("请输入数量", toast())
        a.v<TextView>(R.id.rechargeNum).text = "100"
        // The result field mirrors the entered quantity.
        assertEquals("100", a.t(R.id.result))
        a.tap(R.id.confirm_btn)
        // In the test environment the payment attempt is expected to fail with "支付失败".
        assertTrue(TestApp.waitUntil { toast() == "支付失败" })
        // A payment that ends after the page is gone
        val f = (a as MyWalletActivity).supportFragmentManager.fragments.filterIsInstance<BalancePageFragment>().single()
        a.supportFragmentManager.beginTransaction().remove(f).commitNow()
        // Hands the fragment's handler a message of type 1 carrying a resultStatus map, after the
        // fragment has been removed. The success toast must still appear.
        f.aliHandler.handleMessage(Message.obtain(f.aliHandler, 1, mapOf("resultStatus" to "9000")))
        assertEquals("支付成功", toast())
    }

    @Test // J73
    fun payWays() {
        val a = menu("收款管理")
        val rv = a.v<RecyclerView>(R.id.recyclerView)
        TestApp.waitUntil { rv.adapter!!.itemCount > 0 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        assertEquals(listOf("支付宝", "13800000000"), TestApp.texts(a).takeLast(2))
    }

    @Test // J74, J75
    fun collectionStyle() {
        val a = Robolectric.buildActivity(SetCollectionStyleActivity::class.java).setup().get()
        TestApp.waitUntil { a.t(R.id.et_ratio).isNotEmpty() }
        assertEquals(listOf("80", "90"), listOf(a.t(R.id.et_collection_radio), a.t(R.id.et_ratio)))
        // Reads the resource id each icon's drawable was created from, so selected (xz) and
        // unselected (wxz) states can be compared.
        fun icon(id: Int) = shadowOf(a.v<ImageView>(id).drawable).createdFromResId
        assertEquals(listOf(R.mipmap.xz, R.mipmap.wxz, R.mipmap.xz), listOf(R.id.iv_pay1, R.id.iv_pay2, R.id.iv_pay3).map(::icon))
        a.v<TextView>(R.id.et_ratio).text = ""
        // An empty arrival ratio is reported alone. Once the collection ratio is also emptied,
        // that message wins, so the collection ratio is checked first.
        a.tap(R.id.btn_ok)
        assertEquals("请输入到账比例", toast())
        a.v<TextView>(R.id.et_collection_radio).text = ""
        a.tap(R.id.btn_ok)
        assertEquals("请输入收款比例", toast())
        // Tapping toggles: method 3 goes off and method 2 goes on, leaving 1 and 2 selected, which
        // the API returns as "1,2".
        a.tap(R.id.iv_pay3)
        a.tap(R.id.iv_pay2)
        a.v<TextView>(R.id.et_collection_radio).text = "70"
        a.v<TextView>(R.id.et_ratio).text = "60"
        a.tap(R.id.btn_ok)
        assertTrue(TestApp.waitUntil { a.isFinishing })
        assertEquals("保存成功", toast())
        val c = runBlocking { Client.create().collectionInfo(PreferenceCache.getToken(), null) }.data!!
        assertEquals(listOf("1,2", "70", "60"), listOf(c.collectionType, c.collectionRatio, c.ratio))
    }

    @Test // J76, J77
    fun invite() {
        // The invite screen reads the code and name from the preference cache, so they are set
        // before it opens.
        PreferenceCache.putShareCode("ZJ0001")
        PreferenceCache.putUserName("指间用户")
        val a = menu("邀请好友") as InviteActivity
        assertEquals(listOf("ZJ0001", "指间用户"), listOf(a.t(R.id.tv_invite), a.t(R.id.tv_name)))
        TestApp.waitUntil { a.v<ImageView>(R.id.iv_code).drawable != null }
        // The copied link is built from the backend's local port and the invite code. The QR image
        // is expected to be 600 pixels wide.
        val url = "http://127.0.0.1:${TestApp.backend.port()}/invite/ZJ0001"
        assertEquals(600, a.v<ImageView>(R.id.iv_code).drawable.intrinsicWidth)
        a.tap(R.id.tv_copy)
        assertEquals("复制成功", toast())
        assertEquals(url, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        a.tap(R.id.tv_save)
        assertEquals("保存成功", toast())
    }

    @Test // J78, J79, J80
    fun team() {
        val a = menu("我的社区") as TeamActivity
        TestApp.waitUntil { a.t(R.id.tv_invite) != "--" && a.t(R.id.tv_selfPower).isNotEmpty() }
        val b = runBlocking { Client.create().myTeam(PreferenceCache.getToken()) }.data!!
        assertEquals(listOf("个人等级：LV1", "主播等级：1", "合伙人等级：0", "5.00", "${b.salfAuthNum}", "2", "${b.teamAuthNum}", "5.00", "0.00", "10.00"),
            listOf(R.id.personalLevel, R.id.hostLevel, R.id.partnerLevel, R.id.tv_totalPower, R.id.selfNum, R.id.teamTotalNum,
                R.id.trueNameNum, R.id.tv_maxPower, R.id.tv_minPower, R.id.tv_selfPower).map { a.t(it) })
        a.tap(R.id.tv_invite)
        // Tapping the invite field copies "ZJ0000", not the user's own code.
        assertEquals("ZJ0000", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", toast())
        // With the placeholder "--" shown, copying fails instead.
        a.v<TextView>(R.id.tv_invite).text = "--"
        a.tap(R.id.tv_invite)
        assertEquals("复制失败", toast())
        val pages = a.supportFragmentManager.fragments.filterIsInstance<MyTeamPageFragment>().map { it.requireView().findViewById<RecyclerView>(R.id.recyclerView) }
        // The two team members may be split across the two pages, so their counts are summed.
        TestApp.waitUntil { pages.sumOf { it.adapter!!.itemCount } == 2 }
        // Each row is prefixed with the index of its page, so the expected row below is on page 0.
        val rows = pages.flatMapIndexed { p, rv ->
            rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
            (0 until rv.childCount).map { i -> listOf("$p") + listOf(R.id.account, R.id.level, R.id.time, R.id.pushDirectAuth, R.id.teamAuth,
                R.id.teamActivation).map { rv.getChildAt(i).findViewById<TextView>(it).text.toString() } }
        }
        assertEquals(2, rows.size)
        assertTrue(rows.contains(listOf("0", "账号：阿强", "V0", "2023-03-01 10:00:00", "5.00", "0.00", "0")))
    }

    @Test // J105
    fun city() {
        val a = Robolectric.buildActivity(SetAddressActivity::class.java).setup().get()
        a.tap(R.id.tv_area)
        // Each pick waits for the next cascade dialog before choosing, and the three names are
        // joined with spaces in tv_area.
        for (n in listOf("广东省", "深圳市", "南山区")) pick(n)
        assertEquals("广东省 深圳市 南山区", a.t(R.id.tv_area))
        a.tap(R.id.tv_save)
        assertTrue(TestApp.waitUntil { a.isFinishing })
        assertEquals("设置成功", toast())
    }

    @Test // J106, J107, J108
    fun misc() {
        val m = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The message menu item is started from MainActivity with type 1.
        MainMenuUtil.clickItemMenu(m, MainMenuUtil.menuList.indexOfFirst { it.name == "系统消息" })
        val i = shadowOf(m).nextStartedActivity
        assertEquals(MessageListActivity::class.java.name, i.component!!.className)
        assertEquals(1, i.getIntExtra("type", 0))
        Robolectric.buildActivity(MessageListActivity::class.java, i).setup()
        fun fb() = runBlocking { Client.create().feedbackRecords(PreferenceCache.getToken(), 1) }.data!!.records.size
        val n = fb()
        // Constructing the action starts the feedback screen from the application, so its intent
        // is read from the app's started activities.
        OpenFeedbackAction()
        val f = Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The surrounding spaces are sent as typed; the check is only that one more feedback
        // record exists afterwards.
        f.v<TextView>(R.id.et_content).text = " slow "
        f.tap(R.id.tv_commit)
        assertTrue(TestApp.waitUntil { toast() == "反馈成功，感谢您的建议" })
        assertEquals(n + 1, fb())
        val l = Robolectric.buildActivity(LifeServiceActivity::class.java).setup().get()
        // Drains what the life-service screen started on creation, so the final check sees only
        // what the bill tap starts, which is nothing.
        while (shadowOf(app).nextStartedActivity != null) Unit
        l.tap(R.id.iv_bill)
        assertEquals(null, shadowOf(l).nextStartedActivity)
    }

    private fun pick(name: String) {
        // Waits until the latest showing AlertDialog lists name, then clicks that position in its
        // list.
        TestApp.waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { d -> d.isShowing && (0 until d.listView.adapter.count).any { d.listView.adapter.getView(it, null, d.listView).let { (it as TextView).text == name } } } == true }
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        val pos = (0 until d.listView.adapter.count).first { (d.listView.adapter.getView(it, null, d.listView) as TextView).text == name }
        d.listView.performItemClick(null, pos, pos.toLong())
    }
}
