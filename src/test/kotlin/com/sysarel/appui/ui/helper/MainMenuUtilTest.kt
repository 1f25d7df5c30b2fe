/*
 * Checks MainMenuUtil's shared menuList, both its names and icons, and clickItemMenu, which
 * returns the tapped item's name and starts that item's screen. main is built lazily on first use,
 * after login and a task-count reset. It drains startup intents, so next() afterwards yields only
 * what the menu taps started. menuList is shared across tests. verification appends a twelfth
 * entry and removes it in finally, so menuList keeps seeing exactly eleven.
 */
package com.sysarel.appui.ui.helper

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import com.sysarel.appui.network.entity.MenuItemBean
import com.sysarel.appui.ui.activity.*
import com.sysarel.appui.ui.fragment.HomeTabFragment
import com.sysarel.yxz.model.verified.VerifiedActivity2
import com.sysarel.yxz.model.verified.VerifiedSuccessActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainMenuUtilTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun next() = shadowOf(app).nextStartedActivity
    /**
     * Lazy, so menuList runs without logging in or building the activity.
     */
    private val main by lazy {
        TestApp.login()
        HomeTabFragment.myTaskCount = -1
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { while (next() != null) Unit }
    }

    @Test // J155
    fun menuList() {
        assertEquals(listOf("邀请好友", "我的社区", "流量包", "资产钱包", "收款管理", "购物车", "我的订单", "商家入驻", "收货地址", "系统消息", "联系我们"),
            MainMenuUtil.menuList.map { it.name })
        // ic_mine_6 appears twice, for the fifth and eighth entries.
        assertEquals(listOf(R.mipmap.ic_mine_2, R.mipmap.ic_mine_3, R.mipmap.ic_mine_4, R.mipmap.ic_mine_5, R.mipmap.ic_mine_6, R.mipmap.ic_mine_10,
            R.mipmap.ic_mine_11, R.mipmap.ic_mine_6, R.mipmap.ic_mine_12, R.mipmap.ic_mine_8, R.mipmap.ic_mine_9), MainMenuUtil.menuList.map { it.icon })
    }

    @Test // J156, J157
    fun menuTap() {
        // Each of the first ten entries starts exactly one activity, so one next() per tap pairs
        // taps with screens.
        val opened = (0..9).map {
            assertEquals(MainMenuUtil.menuList[it].name, MainMenuUtil.clickItemMenu(main, it))
            next().component!!.className
        }
        assertEquals(listOf(InviteActivity::class, TeamActivity::class, TaskCentreActivity::class, MyWalletActivity::class, PayWayActivity::class,
            ShopCarActivity::class, MyOrderActivity::class, ApplyShopActivity::class, AddressSelectActivity::class, MessageListActivity::class)
            .map { it.java.name }, opened)
        // The last stock entry opens the dialer with a tel: URI instead of an activity class.
        assertEquals("联系我们", MainMenuUtil.clickItemMenu(main, 10))
        val dial = next()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4000000000", dial.dataString)
    }

    @Test // J158
    fun verification() {
        // Appended entry, index 11. The tests below reach it by that index.
        MainMenuUtil.menuList += MenuItemBean(0, "实名认证")
        try {
            // With no city set, verification first asks for a city in an alert dialog.
            main.city = null
            assertEquals("实名认证", MainMenuUtil.clickItemMenu(main, 11))
            val d = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("温馨提示", d.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
            assertEquals("请您先设置所在城市", d.findViewById<TextView>(android.R.id.message)!!.text)
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The start from the dialog button is only queued after the looper runs.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(SetAddressActivity::class.java.name, next().component!!.className)
            main.province = "广东"; main.city = "深圳"
            // The table maps flagAuth to the expected screen. For null and -1 the tap returns null
            // and starts nothing, 1 opens the success screen, and 0 opens the verification form.
            for ((flag, screen) in listOf(null to null, -1 to null, 1 to VerifiedSuccessActivity::class.java, 0 to VerifiedActivity2::class.java)) {
                main.flagAuth = flag
                assertEquals(screen?.let { "实名认证" }, MainMenuUtil.clickItemMenu(main, 11))
                // The safe calls are needed because the null rows expect no start at all.
                assertEquals(screen?.name, next()?.component?.className)
            }
        } finally {
            // Index 11 is the appended entry, so the shared list goes back to its eleven items.
            MainMenuUtil.menuList.removeAt(11)
        }
    }
}
