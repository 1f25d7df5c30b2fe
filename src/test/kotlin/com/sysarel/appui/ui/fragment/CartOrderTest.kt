/*
 * Drives the cart, order and goods/shop screens end to end under Robolectric against TestApp's
 * in-process backend, using UI taps together with direct Client API calls that set up and verify
 * server state. The top-level helpers poll the main looper until a condition holds, find shown
 * TextViews by exact text, collect views by id and open fully started activities. CartOrderTest
 * resets a user's cart or creates fresh orders through the API before opening a screen. It then
 * checks both the on-screen text and what the backend reports afterwards. GoodsShopTest covers the
 * goods home, category list, detail, search, merchant list, shop page and the shop application
 * form, reading started intents off the shadow activity.
 */
package com.sysarel.appui.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sysarel.appui.client.Client
import android.Manifest
import android.net.Uri
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.app.AlertDialog
import com.sysarel.appui.ui.activity.*
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.ui.MatisseActivity
import java.io.File
import com.sysarel.appui.ui.activity.AddressSelectActivity
import com.sysarel.appui.ui.activity.CreateOrderActivity
import com.sysarel.appui.ui.activity.MyOrderActivity
import com.sysarel.appui.ui.activity.ShopCarActivity
import com.sysarel.library.utils.PreferenceCache
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Each poll first advances the main looper by 50 ms, so posted and delayed UI work runs before c
 * is checked. The test fails when TestApp.waitUntil reports it never became true.
 */
private fun until(c: () -> Boolean) = assertTrue(TestApp.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); c() })
/**
 * Depth-first search that returns the first TextView, subclasses such as buttons included, whose
 * whole text equals s and which is shown. Hidden matches are skipped.
 */
private fun View.find(s: String): View? = if (this is TextView && text.toString() == s && isShown) this
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { g.getChildAt(it).find(s) }.firstOrNull() }
/**
 * Collects, in pre-order, every view carrying the id, this view included. Row views inside lists
 * repeat ids, and findViewById would return only the first.
 */
private fun View.all(id: Int): List<View> = (if (this.id == id) listOf(this) else listOf()) +
    ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(id) } } ?: listOf())
/**
 * Substring match over TextApp.texts, so s may be part of a longer text.
 */
private fun Activity.shows(s: String) = until { TestApp.texts(this).any { s in it } }
/**
 * shows() accepts a substring match, but find() needs an exact, shown match. If there is none, the
 * !! throws.
 */
private fun Activity.tap(s: String) { shows(s); window.decorView.find(s)!!.performClick() }
/**
 * Does not wait: the dialog must already contain the text.
 */
private fun Dialog.tap(s: String) = window!!.decorView.find(s)!!.performClick()
/**
 * setup() takes the activity through create, start and resume before it is returned.
 */
private fun <T : Activity> open(c: Class<T>, i: Intent? = null): T = Robolectric.buildActivity(c, i).setup().get()
/**
 * Polls until the most recent toast has exactly this text.
 */
private fun toasted(s: String) = until { ShadowToast.getTextOfLatestToast() == s }
/**
 * Reads TestApp.backend and discards it before Client.create(), so anything that access triggers
 * runs before a client is built.
 */
private fun api() = TestApp.backend.let { Client.create() }
/**
 * Logs in with the shared test password. It throws if the response has no data or no token.
 */
private fun tok(phone: String) = runBlocking { api().login(phone, "123456").data!!.token!! }

@RunWith(RobolectricTestRunner::class)
class CartOrderTest {
    /** u1's cart reset to 蛋糕 6寸 ×2 (￥5.0, 小美甜品) and T恤 ×1 (￥10.0, 指间短视频小店); opens the cart. */
    private fun cart(): Activity {
        // Logs in the default user and keeps the token for the API calls below.
        val t = TestApp.login()
        runBlocking {
            // Deletes every carId found on page 1 (size 30) in one comma-joined call. It covers
            // all shop groups by flattening each group's cars.
            api().deleteCar(t, api().getCarList(t, 1, 30).data!!.flatMap { it.cars }.joinToString(",") { it.carId!! })
            // Adds g3 ×2 with spec g3-1 and g2 ×1 with spec g2-1. The selection tests rely on
            // these quantities: 3 items costing 2×5.0 + 1×10.0 = 20.0.
            api().addCar(t, "g3", 2, "g3-1", null); api().addCar(t, "g2", 1, "g2-1", null)
        }
        // Clears started activities once the cart shows, so later checks of the next started
        // activity see only what the test's own taps started.
        return open(ShopCarActivity::class.java).apply { shows("蛋糕"); shadowOf(this).clearNextStartedActivities() }
    }

    /**
     * Reads the cart of whoever is currently logged in, through the cached token.
     */
    private fun cars() = runBlocking { api().getCarList(PreferenceCache.getToken(), 1, 30).data!!.flatMap { it.cars } }

    @Test // J29
    fun cartList() {
        val a = cart()
        listOf("小美甜品", "指间短视频小店", "规格：6寸", "￥5.0", "T恤", "￥10.0").forEach { a.shows(it) }
        val r = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Forces a load-more. Once it finishes, the single cart line must still appear only once,
        // so an extra page must not duplicate rows.
        assertTrue(r.autoLoadmore())
        until { !r.isLoading }
        assertEquals(1, TestApp.texts(a).count { it == "蛋糕" })
    }

    @Test // J30 J32
    fun selectAndEdit() {
        val a = cart()
        // Select-all checkbox: the count sums quantities (2 + 1 = 3) and the total is 20.0.
        a.findViewById<View>(R.id.checkbox).performClick()
        a.shows("已选商品3件"); a.shows("￥20.0")
        val boxes = a.window.decorView.all(R.id.check_box)
        // Unchecking the first row box drops the count from 3 to 1, so the two cakes are
        // deselected. Select-all must then clear.
        boxes[0].performClick()
        a.shows("已选商品1件")
        assertFalse(a.findViewById<android.widget.CheckBox>(R.id.checkbox).isChecked)
        // Edit mode turns the action button into 删除, hides the total and resets the selection to
        // 0.
        a.tap("编辑")
        a.shows("完成"); assertEquals("删除", a.findViewById<TextView>(R.id.tv_conform).text)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_all_money).visibility)
        a.shows("已选商品0件")
        // Leaving edit mode restores the checkout button.
        a.tap("完成"); a.shows("结算")
    }

    @Test // J31
    fun changeCount() {
        val a = cart()
        val adds = a.window.decorView.all(R.id.iv_goods_add)
        // The first add button raises g3 from 2 to 3, both on the backend and on screen.
        adds[0].performClick()
        until { cars().first { it.goodsId == "g3" }.goodsNum == 3 && "3" in TestApp.texts(a) }
        val minus = a.window.decorView.all(R.id.iv_goods_jian)
        // The minus button on the second row, whose quantity is 1, asks for deletion instead of
        // going to 0.
        minus[1].performClick()
        val d = ShadowDialog.getLatestDialog()
        assertNotNull(d.window!!.decorView.find("确认删除该商品！"))
        d.tap("确定")
        // Confirming removes g2 from the backend cart, and the selected count shows 0.
        until { cars().none { it.goodsId == "g2" } }
        a.shows("已选商品0件")
    }

    @Test // J33 J34
    fun deleteAndCheckout() {
        val a = cart()
        // With nothing selected, checkout starts no activity.
        a.tap("结算")
        assertNull(shadowOf(a).nextStartedActivity)
        a.findViewById<View>(R.id.checkbox).performClick()
        a.tap("结算")
        val i = shadowOf(a).nextStartedActivity
        assertEquals(CreateOrderActivity::class.java.name, i.component!!.className)
        // The order screen receives one list entry per cart line, here 2, not one per unit.
        assertEquals(2, (i.getSerializableExtra("list") as ArrayList<*>).size)
        // Edit, select all, then delete must empty the cart on the backend and on screen.
        a.tap("编辑")
        a.findViewById<View>(R.id.checkbox).performClick()
        a.tap("删除")
        until { cars().isEmpty() }
        until { TestApp.texts(a).none { it == "蛋糕" } }
    }

    @Test // J35
    fun createOrder() {
        val a = cart()
        a.findViewById<View>(R.id.checkbox).performClick()
        a.tap("结算")
        // Reuses the captured intent so the order screen gets the selected cart lines.
        val c = open(CreateOrderActivity::class.java, shadowOf(a).nextStartedActivity)
        // The default address and the formatted line (goods, spec, quantity, unit price) must
        // show.
        c.shows("科技园1号"); c.shows("蛋糕  6寸  ×2  ￥5.0")
        c.findViewById<View>(R.id.tv_submit).performClick()
        pay(c.supportFragmentManager)
        // A successful payment toasts, finishes the screen and leaves the cart empty.
        toasted("下单成功")
        assertTrue(c.isFinishing)
        assertTrue(cars().isEmpty())
    }

    /**
     * Waits for the fragment tagged "Pay", then idles so its dialog exists. Typing the six-digit
     * password is the only step the tests take to pay.
     */
    private fun pay(fm: FragmentManager) {
        until { fm.findFragmentByTag("Pay") != null }
        shadowOf(Looper.getMainLooper()).idle()
        (fm.findFragmentByTag("Pay") as DialogFragment).dialog!!.findViewById<TextView>(R.id.pay_pwd_view).text = "123456"
    }

    @Test // J36 J43
    fun ordersTabsAndAddresses() {
        TestApp.login()
        val a = open(MyOrderActivity::class.java)
        listOf("全部", "待付款", "待发货", "待收货", "已完成").forEach { a.shows(it) }
        // At least the 全部 (type 0) and 待付款 (type 1) pages have fragments once the activity starts.
        val types = a.supportFragmentManager.fragments.filterIsInstance<MyOrderFragment>().map { it.arguments!!.getInt("type") }
        assertTrue(types.containsAll(listOf(0, 1)))
        // Walking the tabs and back to 全部 loads page 1 once: each order shows once.
        val all = a.supportFragmentManager.fragments.filterIsInstance<MyOrderFragment>().first { it.userVisibleHint }
        // Waits for page 1 to load before switching tabs.
        until { all.orders.isNotEmpty() }
        // Visits tabs 1 to 4 and back to 0, idling 50 ms after each switch.
        listOf(1, 2, 3, 4, 0).forEach { a.findViewById<ViewPager>(R.id.viewpager).currentItem = it; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        // The condition is never true, so this simply waits out the full timeout to let any late
        // loads land.
        TestApp.waitUntil(1000) { false }
        // Every order id must appear once, so returning to the tab must not append page 1 again.
        assertEquals(all.orders.map { it.orderId }.distinct(), all.orders.map { it.orderId })
        val ad = open(AddressSelectActivity::class.java)
        // Both saved addresses must be listed.
        ad.shows("科技园1号"); ad.shows("体育西路2号")
    }

    /** u3's orders: new ones in the given status (1 unpaid, 2 paid, 3 shipped SF9), opened in 我的订单 at 全部. */
    private fun orders(status: Int): Pair<MyOrderFragment, String> {
        // Token of the second user, who becomes the buyer.
        val t = tok("13800000002")
        val id = runBlocking {
            // Status 1 orders g1 ×2 with spec g1-1. Any other status orders g3 ×1 with spec g3-1.
            // The returned data is the new order id.
            api().createOrder(t, if (status == 1) "g1" else "g3", "a1", if (status == 1) "2" else "1", if (status == 1) "g1-1" else "g3-1", "123456").data as String
        }
        // For status 3, another account ships the order with tracking number SF9.
        if (status == 3) runBlocking { api().deliveryOrder(tok("13800000001"), id, "SF9") }
        TestApp.login("13800000002")
        // The fragment whose userVisibleHint is set is the 全部 page shown on opening.
        val f = open(MyOrderActivity::class.java).supportFragmentManager.fragments.filterIsInstance<MyOrderFragment>().first { it.userVisibleHint }
        until { f.orders.any { it.orderId == id } }
        return f to id
    }

    /**
     * Returns the live row view. Callers fetch it again after data changes, because the holder can
     * be rebound.
     */
    private fun row(f: MyOrderFragment, id: String): View {
        val rv = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val i = f.orders.indexOfFirst { it.orderId == id }
        rv.scrollToPosition(i)
        until { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test // J37 J39
    fun listAndCancel() {
        val (f, id) = orders(1)
        val r = row(f, id)
        // The total is 2 × 199.00 = 398.00. An unpaid order offers both cancel and pay.
        listOf("指间短视频小店", "合计：￥398.00", "待付款", "取消订单", "立即支付").forEach { assertNotNull(it, r.find(it)) }
        r.find("取消订单")!!.performClick()
        val d = ShadowDialog.getLatestDialog()
        assertNotNull(d.window!!.decorView.find("您确认要取消该订单？"))
        d.tap("确认")
        // Cancelling sets status 5 in the list data, and the row then reads 已取消.
        until { f.orders.first { it.orderId == id }.orderStatus == 5 }
        until { row(f, id).find("已取消") != null }
    }

    @Test // J40 J41 J42
    fun remindConfirmCopy() {
        val (f, id) = orders(2)
        // Reminding the seller of a paid order only toasts.
        row(f, id).find("催单")!!.performClick()
        toasted("您已提醒对方发货")
        val (g, id3) = orders(3)
        val r = row(g, id3)
        // The click goes to the parent of the tracking-number text, which copies the bare number
        // to the clipboard.
        r.find("物流单号：SF9")!!.let { (it.parent as View).performClick() }
        toasted("复制成功")
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("SF9", cm.primaryClip!!.getItemAt(0).text)
        // Confirming receipt asks in a titled dialog and then sets status 4.
        r.find("确认收货")!!.performClick()
        val d = ShadowDialog.getLatestDialog()
        assertNotNull(d.window!!.decorView.find("确认收货"))
        assertNotNull(d.window!!.decorView.find("您确认收到了货物？"))
        d.tap("确认")
        until { g.orders.first { it.orderId == id3 }.orderStatus == 4 }
    }

    @Test // J38
    fun payOrder() {
        TestApp.login()
        val f = open(MyOrderActivity::class.java).supportFragmentManager.fragments.filterIsInstance<MyOrderFragment>().first { it.userVisibleHint }
        // o1 is an unpaid order that already exists for the default user.
        until { f.orders.any { it.orderId == "o1" } }
        row(f, "o1").find("立即支付")!!.performClick()
        val d = ShadowDialog.getLatestDialog()
        // The Alipay option only toasts that it is unavailable and keeps the method dialog open.
        d.window!!.decorView.findViewById<View>(R.id.ll_dialog_zfb).performClick()
        toasted("支付宝支付暂未开放，请使用余额支付")
        assertTrue(d.isShowing)
        // The balance option closes the dialog and opens the pay fragment in the order fragment's
        // child manager. Payment moves o1 to status 2.
        d.window!!.decorView.findViewById<View>(R.id.ll_dialog_yue).performClick()
        assertFalse(d.isShowing)
        pay(f.childFragmentManager)
        until { f.orders.first { it.orderId == "o1" }.orderStatus == 2 }
    }
}

/**
 * Depth-first search for the first RecyclerView. A subtree with none makes firstNotNullOf throw,
 * runCatching turns that into null, and the search moves to the next child. It throws at the top
 * if none exists anywhere.
 */
private fun View.rv(): RecyclerView = this as? RecyclerView ?: (0 until (this as ViewGroup).childCount).mapNotNull { getChildAt(it) as? ViewGroup }.firstNotNullOf { runCatching { it.rv() }.getOrNull() }
/**
 * Waits until adapter position i has a bound holder and returns its row view.
 */
private fun RecyclerView.item(i: Int): View { until { findViewHolderForAdapterPosition(i) != null }; return findViewHolderForAdapterPosition(i)!!.itemView }
/**
 * Consumes the next started-activity intent, or returns null if there is none.
 */
private fun Activity.next() = shadowOf(this).nextStartedActivity

@RunWith(RobolectricTestRunner::class)
class GoodsShopTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test // J15 J16
    fun goodsHome() {
        TestApp.login()
        val a = open(MainActivity::class.java)
        // The goods home fragment inside MainActivity. Its views are searched directly.
        val v = a.supportFragmentManager.fragments.filterIsInstance<GoodsHomeFragment>().first().requireView()
        val c = v.findViewById<RecyclerView>(R.id.categories)
        until { c.adapter!!.itemCount == 3 }
        shadowOf(a).clearNextStartedActivities()
        c.item(0).performClick()
        // Tapping category 0 passes its name and id as extras.
        a.next().let { assertEquals("鞋", it.getStringExtra("classifyName")); assertEquals("c1", it.getStringExtra("classifyId")) }
        // The banner's first child is its ViewPager.
        val p = v.findViewById<ViewGroup>(R.id.good_banner).getChildAt(0) as ViewPager
        until { p.adapter?.count == 2 && p.childCount > 0 }
        // Tapping the banner child at index 1 starts nothing, while index 0 opens goods g1.
        p.getChildAt(1).performClick()
        assertNull(a.next())
        p.getChildAt(0).performClick()
        assertEquals("g1", a.next().getStringExtra("goodsId"))
        val at = p.currentItem
        // After 5 s of looper time, the banner must have moved to another page on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000))
        assertNotEquals(at, p.currentItem)
    }

    @Test // J17
    fun categoryGoods() {
        TestApp.login()
        // The category name and id extras select what the list loads.
        val a = open(OptimizationListActivity::class.java, Intent(app, OptimizationListActivity::class.java).putExtra("classifyName", "鞋").putExtra("classifyId", "c1"))
        a.shows("鞋"); a.shows("跑步鞋")
        a.findViewById<RecyclerView>(R.id.goodRecyclerView).item(0).performClick()
        assertEquals("g1", a.next().getStringExtra("goodsId"))
    }

    @Test // J18 J19
    fun detailAddToCart() {
        TestApp.login()
        val a = open(GoodDetailActivity::class.java, Intent(app, GoodDetailActivity::class.java).putExtra("goodsId", "g1"))
        a.shows("跑步鞋"); a.shows("￥199.00")
        // Adding to the cart toasts and stores combination g1-1 in the backend cart.
        a.findViewById<View>(R.id.tv_add_car).performClick()
        toasted("已加入购物车")
        assertTrue(runBlocking { api().getCarList(PreferenceCache.getToken(), 1, 30).data!!.flatMap { it.cars }.any { it.combinationId == "g1-1" } })
    }

    @Test // J20
    fun searchGoods() {
        TestApp.login()
        val a = open(SearchShopActivity::class.java)
        val f = a.supportFragmentManager.fragments.filterIsInstance<ShopChildFragment>().first()
        // The search starts with 3 results.
        until { f.list.size == 3 }
        val r = f.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Neither load-more nor refresh may change the count of 3: no extra page is appended and a
        // refresh replaces the list.
        assertTrue(r.autoLoadmore())
        until { !r.isLoading }
        assertEquals(3, f.list.size)
        assertTrue(r.autoRefresh())
        until { !r.isRefreshing }
        assertEquals(3, f.list.size)
    }

    @Test // J21 J22
    fun merchants() {
        TestApp.login()
        val a = open(MainActivity::class.java)
        val f = a.supportFragmentManager.fragments.filterIsInstance<BusinessListFragment>().first()
        val rv = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Province and city select the merchants. A city with no merchants must show the empty
        // view.
        f.initLocation("广东", "深圳")
        until { rv.adapter!!.itemCount == 1 && rv.isShown }
        shadowOf(a).clearNextStartedActivities()
        rv.item(0).performClick()
        // The started intent opens the merchant detail, which must show the shop name.
        open(BusinessDetailActivity::class.java, a.next()).shows("指间短视频小店")
        f.initLocation("广东", "火星")
        until { f.requireView().findViewById<View>(R.id.empty_view).isShown }
    }

    @Test // J23 J24 J25
    fun shopPage() {
        TestApp.login()
        // Empty title and unknown shopId: the fallback title shows, and after a 500 ms wait the
        // pager still has no adapter.
        val bad = open(ShopActivity::class.java, Intent(app, ShopActivity::class.java).putExtra("title", "").putExtra("shopId", "none"))
        bad.shows("商家店铺")
        TestApp.waitUntil(500) { false }
        assertNull(bad.findViewById<ViewPager>(R.id.viewpager).adapter)
        val a = open(ShopActivity::class.java, Intent(app, ShopActivity::class.java).putExtra("title", "小店").putExtra("shopId", "s1"))
        a.shows("指间短视频小店"); a.shows("共 2 件"); a.shows("跑步鞋"); a.shows("￥199.00"); a.shows("12人已经购买")
        // The total count text ends with the 件 unit.
        assertTrue(a.findViewById<TextView>(R.id.tv_sell_num_total).text.endsWith("件"))
        // The first product row inside the pager opens goods detail.
        a.findViewById<ViewPager>(R.id.viewpager).rv().item(0).performClick()
        assertEquals(GoodDetailActivity::class.java.name, a.next().component!!.className)
    }

    @Test // J26 J27 J28
    fun applyShop() {
        // A random number with the 139 prefix, so each run registers a new account.
        val p = "139" + (10000000..99999999).random()
        api().getSmsCode(p, 1, "").execute()
        // Registers with the SMS code the backend recorded for that number.
        api().regist(p, "123456", "123456", TestApp.backend.sms(p, 1), "ZJ0001").execute()
        TestApp.login(p)
        // Granting these permissions lets the pickers start without permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A three-byte file that every picker and crop result below returns.
        val img = File(app.cacheDir, "p.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The cached current address pre-fills the detail address field.
        PreferenceCache.putCurAddress("科技园")
        val a = open(ApplyShopActivity::class.java)
        assertEquals("科技园", a.findViewById<TextView>(R.id.et_address).text.toString())
        a.findViewById<View>(R.id.tv_address).performClick()
        assertNotNull(ShadowDialog.getLatestDialog().window!!.decorView.find("选择地区"))
        // Picking item 0 at each of three levels fills in province, city and district.
        repeat(3) { (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0) }
        assertEquals("广东省深圳市南山区", a.findViewById<TextView>(R.id.tv_address).text.toString())
        val s = shadowOf(a)
        val commit = a.findViewById<View>(R.id.tv_commit)
        commit.performClick(); toasted("请输入您的手机号码")
        // Answers the picker started by the click with RESULT_OK and the file. If crop is
        // non-zero, the next started-for-result intent, the crop step, gets crop as its result
        // code.
        fun pick(v: View, crop: Int = 0) {
            v.performClick()
            s.receiveResult(s.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
                .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, arrayListOf(img.path))
                .putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, arrayListOf(Uri.fromFile(img))))
            if (crop != 0) s.receiveResult(s.nextStartedActivityForResult.intent, crop, Intent().putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(img)))
        }
        mapOf(R.id.et_phone to p, R.id.et_shop_name to "新店", R.id.et_address to "1号", R.id.et_descripe to "甜品", R.id.discount to "1.5", R.id.et_password to "123456")
            .forEach { (id, t) -> a.findViewById<TextView>(id).text = t }
        // A discount of 1.5 is rejected, since it must be above 0 and at most 1. 0.9 passes, so
        // the next check is the ID front photo.
        commit.performClick(); toasted("输入的店铺折扣需要大于0，且少于等于1")
        a.findViewById<TextView>(R.id.discount).text = "0.9"
        commit.performClick(); toasted("请上传身份证正面图")
        // The ID and license pickers need no crop step.
        listOf(R.id.id_zheng, R.id.id_fan, R.id.id_hold, R.id.license).forEach { pick(a.findViewById(it)) }
        // A crop error toasts and leaves the photo unset. A second pick with RESULT_OK sets it.
        pick(a.findViewById(R.id.iv_pictrue), UCrop.RESULT_ERROR)
        toasted("裁剪失败")
        pick(a.findViewById(R.id.iv_pictrue), Activity.RESULT_OK)
        // Clicks commit on each poll until validation reaches the storefront-photo message.
        until { commit.performClick(); ShadowToast.getTextOfLatestToast() == "请上传商家门店图" }
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Tapping the "+" cell adds a photo, so the grid grows from 1 to 2 cells.
        pick(rv.item(0).findViewById(R.id.iv_pictrue), Activity.RESULT_OK)
        until { rv.adapter!!.itemCount == 2 }
        // A full grid has no "+" cell; closing a photo brings it back.
        pick(rv.item(1).findViewById(R.id.iv_pictrue), Activity.RESULT_OK); until { rv.adapter!!.itemCount == 3 }
        // A third photo fills the grid: cell 2 now holds a photo with a close button.
        pick(rv.item(2).findViewById(R.id.iv_pictrue), Activity.RESULT_OK); until { rv.item(2).findViewById<View>(R.id.iv_close).isShown }
        rv.item(0).findViewById<View>(R.id.iv_close).performClick()
        // Closing photo 0 leaves 2 photos plus a "+" cell with no close button.
        until { rv.adapter!!.itemCount == 3 && !rv.item(2).findViewById<View>(R.id.iv_close).isShown }
        commit.performClick()
        toasted("入驻成功")
        assertTrue(a.isFinishing)
        val shop = runBlocking { api().getMyBusinessDetail(PreferenceCache.getToken(), api().login(p, "123456").data!!.shopId!!).data!! }
        // The saved address joins the picked region and the typed detail.
        assertEquals("广东省深圳市南山区1号", shop.shopAddress)
    }
}
