/*
 * Tests the trading screens under Robolectric against TestApp's in-process backend: the buy/sell
 * market lists, order entry, and rate transfers in and out. fresh() writes a new user straight
 * into the backend's private db JSON through reflection, cloning an existing user with fixed
 * balances, and then logs that user in. This way each trading test starts from known funds. The
 * helpers read fragment views by id, confirm the latest AlertDialog by its message, type the pay
 * password into the newest PayFragment and lay out a list to read its last row. Each test mixes UI
 * actions with direct Client calls and compares screen text with backend values.
 */
package com.sysarel.appui.ui.fragment

import android.os.Looper
import backend.Backend
import com.google.gson.JsonObject
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import com.sysarel.appui.client.Client
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.safe.CaptchaDialog
import com.sysarel.appui.ui.activity.DealActivity
import com.sysarel.appui.ui.activity.RateActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DealTest {
    /**
     * Null while no toast has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun Fragment.v(id: Int) = requireView().findViewById<View>(id)
    private fun Fragment.t(id: Int) = (v(id) as TextView).text.toString()
    private fun Fragment.set(id: Int, s: String) { (v(id) as TextView).text = s }
    /**
     * Reads the backend's private "db" field by reflection and appends a user to its "users"
     * array.
     */
    private fun fresh(phone: String): String {
        val db = Backend::class.java.getDeclaredField("db").apply { isAccessible = true }.get(TestApp.backend) as JsonObject
        // Locks on the same backend object, so this add cannot interleave with other code that
        // also synchronizes on it.
        synchronized(TestApp.backend) {
            // Deep-copies the user at index 1, so the new user keeps its other fields. The ids are
            // derived from phone, so calling this twice with one phone adds two matching users.
            db.getAsJsonArray("users").add(db.getAsJsonArray("users")[1].asJsonObject.deepCopy().apply {
                for ((k, v) in listOf("customerId" to "x$phone", "customerPhone" to phone, "inviteCode" to "X$phone", "parentCode" to "", "customerName" to "测试")) addProperty(k, v)
                // Fixed funds: 1000 in rmbNum, 100 warrant coins and 0 useMoney.
                for ((k, v) in listOf("rmbNum" to 1000, "warrantCoin" to 100, "useMoney" to 0)) addProperty(k, v)
            })
        }
        // Returns the new user's token from the login.
        return TestApp.login(phone)
    }
    private fun acct() = runBlocking { Client.create().getAccountBean(PreferenceCache.getToken()) }.data!!
    /**
     * Asserts the dialog's message, presses the positive button and idles the looper so work
     * posted by the click runs.
     */
    private fun confirm(msg: String) {
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(msg, d.findViewById<TextView>(android.R.id.message)!!.text)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    /**
     * The newest child fragment must be the PayFragment. Setting the six-digit password is all the
     * tests do to pay.
     */
    private fun pay(f: Fragment) = (f.childFragmentManager.fragments.last() as PayFragment).dialog!!
        .findViewById<PayPwdView>(R.id.pay_pwd_view).setText("123456")
    /**
     * Waits for rows, then lays out 99999 pixels tall so the last child is the list's last row,
     * and reads the given ids from it.
     */
    private fun last(f: Fragment, vararg ids: Int): List<String> {
        val rv = f.v(R.id.recyclerView) as RecyclerView
        TestApp.waitUntil { rv.adapter!!.itemCount > 0 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 99999)
        return ids.map { rv.getChildAt(rv.childCount - 1).findViewById<TextView>(it).text.toString() }
    }
    /**
     * Opens the deal screen as a fresh user and checks its two page titles. The DealFragments come
     * back in fragment-manager order and are destructured as (buy, sell).
     */
    private fun deal(phone: String): List<DealFragment> {
        fresh(phone)
        val a = Robolectric.buildActivity(DealActivity::class.java).setup().get()
        val vp = a.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(listOf("买入", "卖出"), (0..1).map { vp.adapter!!.getPageTitle(it) })
        return a.supportFragmentManager.fragments.filterIsInstance<DealFragment>()
    }
    /**
     * The order matches the expected row lists below.
     */
    private val ids = intArrayOf(R.id.tv_type, R.id.tv_name, R.id.tv_buy_sell, R.id.tv_num_name, R.id.tv_price_all_name, R.id.tv_price_all, R.id.tv_price)

    @Test // J92, J93, J95, J96, J97
    fun market() {
        val seller = fresh("13900000051")
        // A fresh seller posts a type 1 offer of 2 units at 1.5. The buyer below takes it.
        runBlocking { Client.create().pushTrade(seller, 1, "1.5", "2", "123456") }
        val (buy, sell) = deal("13900000052")
        val c = runBlocking { Client.create().getTradeCount(PreferenceCache.getToken()) }.data!!
        TestApp.waitUntil { buy.t(R.id.tv_price_min).isNotEmpty() && buy.t(R.id.tv_quanzheng).isNotEmpty() }
        // getDouble_2 formats to two decimals. The dollar price is prefixed with "≈ $" and the max
        // and min prices with ￥.
        assertEquals(listOf(c.nowRmbPrice.getDouble_2(), "≈ $" + c.nowUsdtPrice.getDouble_2(), "￥" + c.maxPrice.getDouble_2(), "￥" + c.minPrice.getDouble_2()),
            listOf(R.id.tv_market_price, R.id.tv_market_price_dollar, R.id.tv_price_max, R.id.tv_price_min).map { buy.t(it) })
        assertEquals(acct().warrantCoin.getDouble_2(), buy.t(R.id.tv_quanzheng))
        // The last rows are seeded data: 10.00 at 2.50 each is 4 units on the buy page, and 6.00
        // at 2.00 each is 3 units on the sell page.
        assertEquals(listOf("售", "小美", "收购", "出售数量:", "出售总价:", "￥ 10.00", "￥ 2.50"), last(buy, *ids))
        assertEquals(listOf("购", "阿强", "出售", "收购数量:", "收购总价:", "￥ 6.00", "￥ 2.00"), last(sell, *ids))
        val rv = buy.v(R.id.recyclerView) as RecyclerView
        val n = rv.adapter!!.itemCount
        // Row 0 is expected to be the new offer. Its dialog shows 1.5 × 2.00 = 3.00 and the
        // buyer's phone.
        rv.getChildAt(0).findViewById<View>(R.id.btn).performClick()
        val d = ShadowDialog.getLatestDialog()
        fun dt(id: Int) = d.findViewById<TextView>(id)
        assertEquals(listOf("单价：￥1.5", "数量：2.00", "总价：￥3.00", "手机号：13900000052"),
            listOf(R.id.tv_price, R.id.tv_num, R.id.tv_total_price, R.id.tv_phone).map { dt(it).text.toString() })
        dt(R.id.tv_code).performClick()
        (ShadowDialog.getLatestDialog() as CaptchaDialog).findViewById<View>(R.id.captcha_view).let { shadowOf(it).onLongClickListener.onLongClick(it) }
        assertEquals("验证失败", toast())
        (ShadowDialog.getLatestDialog() as CaptchaDialog).findViewById<View>(R.id.captcha_view).performClick()
        assertEquals("验证成功", toast())
        TestApp.waitUntil { TestApp.backend.sms("13900000052", 5) != null }
        // After the code is sent, the button counts down in seconds and cannot be clicked.
        assertTrue(dt(R.id.tv_code).text.endsWith("s") && !dt(R.id.tv_code).isClickable)
        dt(R.id.tv_commit).performClick()
        // Commit checks the SMS code first, then the trade password.
        assertEquals("请输入短信验证码", toast())
        dt(R.id.et_code).text = TestApp.backend.sms("13900000052", 5)
        dt(R.id.tv_commit).performClick()
        assertEquals("请输入交易密码", toast())
        dt(R.id.et_pwd).text = "123456"
        // Warrant balance before the trade, used to check the +2 afterwards.
        val w = acct().warrantCoin
        dt(R.id.tv_commit).performClick()
        assertTrue(TestApp.waitUntil { toast() == "交易成功" && !d.isShowing })
        // Success closes the dialog and resets the code button's text.
        assertEquals("获取验证码", dt(R.id.tv_code).text)
        // The offer leaves the list, and the buyer's warrant rises by the 2 units bought.
        assertTrue(TestApp.waitUntil { rv.adapter!!.itemCount == n - 1 && buy.t(R.id.tv_quanzheng) == (w + 2).getDouble_2() })
    }

    @Test // J94
    fun publish() {
        val (buy, _) = deal("13900000053")
        buy.set(R.id.et_price, "2.5")
        // The total is price × quantity (2.5 × 4 = 10.00). It stays "0" while either field is
        // empty or not a number, such as ".".
        assertEquals("0", buy.t(R.id.tv_price_all))
        buy.set(R.id.et_num, "4")
        assertEquals("10.00", buy.t(R.id.tv_price_all))
        buy.set(R.id.et_price, ".")
        assertEquals("0", buy.t(R.id.tv_price_all))
        buy.set(R.id.et_price, "")
        buy.v(R.id.tv_commit).performClick()
        // An empty price is reported before the quantity is checked.
        assertEquals("请输入交易价格", toast())
        buy.set(R.id.et_price, "2.5")
        buy.set(R.id.et_num, "")
        buy.v(R.id.tv_commit).performClick()
        assertEquals("请输入交易数量", toast())
        buy.set(R.id.et_num, "1000")
        buy.v(R.id.tv_commit).performClick()
        // 1000 × 2.5 = 2500 is more than the 1000 balance set by fresh(), so payment fails with
        // 余额不足.
        confirm("确认发布买入1000股权通证？")
        pay(buy)
        assertTrue(TestApp.waitUntil { toast() == "余额不足" })
        buy.set(R.id.et_num, "4")
        buy.v(R.id.tv_commit).performClick()
        confirm("确认发布买入4股权通证？")
        pay(buy)
        // 4 × 2.5 = 10 fits the balance, so publishing succeeds.
        assertTrue(TestApp.waitUntil { toast() == "发布成功" })
        val t = runBlocking { Client.create().getTradeList(PreferenceCache.getToken(), 2, 1, 30) }.data!![0]
        // The newest type 2 trade records price 2.5, quantity 4.0 and the fresh user's name.
        assertEquals(listOf(2, 2.5, 4.0, "测试"), listOf(t.tradeType, t.tradePrice, t.moneyNum, t.buyName))
    }

    @Test // J98, J99, J100
    fun entryOrders() {
        fresh("13900000054")
        val a = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Type 2 is the buy form, so its hints and button say 收购.
        val f = EntryOrdersFragment.newFragment(2)
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        assertEquals(listOf("请输入收购数量", "请输入收购价格", "发布收购"), listOf(R.id.et_num, R.id.et_price, R.id.tv_commit).map {
            (f.v(it) as TextView).let { v -> if (it == R.id.tv_commit) v.text else v.hint }.toString() })
        // Type 1 is the sell form, which replaces the buy form in the same container.
        val s = EntryOrdersFragment.newFragment(1)
        a.supportFragmentManager.beginTransaction().replace(android.R.id.content, s).commitNow()
        assertEquals(listOf("请输入出售数量", "发布出售"), listOf((s.v(R.id.et_num) as TextView).hint, s.t(R.id.tv_commit)).map { it.toString() })
        val coin = runBlocking { Client.create().getCoinInfo(PreferenceCache.getToken(), "SDC") }.data!!
        // The sell form loads a 0.5% fee rate and the available coin from the backend.
        assertTrue(TestApp.waitUntil { s.t(R.id.tv_radio) == "0.5%" && s.t(R.id.tv_ablecoin) == coin.coinNum.toString() })
        assertEquals("（参考价格：￥${coin.rmbPrice.toString().getDouble_2()}）", s.t(R.id.tv_market_price))
        s.v(R.id.tv_commit).performClick()
        // Price is validated before quantity.
        assertEquals("请输入价格", toast())
        s.set(R.id.et_price, "1.5")
        s.v(R.id.tv_commit).performClick()
        assertEquals("请输入数量", toast())
        s.set(R.id.et_num, "10")
        s.v(R.id.tv_commit).performClick()
        confirm("确认发布出售10 星币？")
        pay(s)
        // Publishing 10 lowers the available coin shown by 10.
        assertTrue(TestApp.waitUntil { toast() == "发布成功" && s.t(R.id.tv_ablecoin) == (coin.coinNum - 10).toString() })
    }

    @Test // J101, J102, J103, J104
    fun rate() {
        TestApp.login()
        var a = Robolectric.buildActivity(RateActivity::class.java).setup().get()
        // Page 0 is transfer-in and page 1 is transfer-out.
        var (rin, rout) = a.supportFragmentManager.fragments.let { it[0] as RateInFragment to it[1] as RateOutFragment }
        // The default user starts with 50 usable and 20 experience money.
        assertTrue(TestApp.waitUntil { rin.t(R.id.tv_use_money) == "50" && rin.t(R.id.tv_experience_money) == "20" })
        // The popup view is a private field, read by reflection to tap its options.
        val pop = RateInFragment::class.java.getDeclaredField("pop").apply { isAccessible = true }.get(rin) as View
        rin.v(R.id.tv_money_type).performClick()
        pop.findViewById<View>(R.id.tv_gda_name).performClick()
        // Choosing GDA pre-fills both amount fields with the full 50 and sets moneyType "1".
        assertEquals(listOf("可用GDA", "50", "50"), listOf(R.id.tv_money_type, R.id.et_active_money, R.id.tv_rate_money).map { rin.t(it) })
        assertEquals("1", rin.moneyType)
        rin.v(R.id.tv_money_type).performClick()
        pop.findViewById<View>(R.id.tv_experience_name).performClick()
        // Choosing experience money pre-fills 20 and sets moneyType "2".
        assertEquals(listOf("体验金", "20"), listOf(R.id.tv_money_type, R.id.et_active_money).map { rin.t(it) })
        assertEquals("2", rin.moneyType)
        // A fresh user has 0 useMoney, so transfers start from zero.
        fresh("13900000055")
        a = Robolectric.buildActivity(RateActivity::class.java).setup().get()
        a.supportFragmentManager.fragments.let { rin = it[0] as RateInFragment; rout = it[1] as RateOutFragment }
        rout.v(R.id.tv_confirm).performClick()
        assertEquals("请输入数量", toast())
        // The typed amount is echoed into the GDA amount.
        rout.set(R.id.et_active_money, "10")
        assertEquals("10", rout.t(R.id.tv_gda_money))
        rout.v(R.id.tv_confirm).performClick()
        confirm("确认转出？")
        // Transferring out 10 gives the transfer-in page 10.0 usable.
        assertTrue(TestApp.waitUntil { toast() == "转出成功" && rin.t(R.id.tv_use_money) == "10.0" })
        rin.v(R.id.tv_money_type).performClick()
        (RateInFragment::class.java.getDeclaredField("pop").apply { isAccessible = true }.get(rin) as View).findViewById<View>(R.id.tv_gda_name).performClick()
        rin.v(R.id.tv_confirm).performClick()
        confirm("确认转入？")
        pay(rin)
        // Transferring the pre-filled 10 back in leaves 0.0 usable.
        assertTrue(TestApp.waitUntil { toast() == "转入成功" && rin.t(R.id.tv_use_money) == "0.0" })
    }
}
