/*
 * Robolectric tests of real-name verification. They check which screen the Mine tab's auth label
 * opens for an unverified, a verified and a city-less user, the form checks and fee prompt of
 * VerifiedActivity2, the certification hand-off with its result link, and the status page of a
 * verified user. The helpers read and drain started activities, wait for and confirm alert
 * dialogs, and build VerifiedActivity2 with an optional data URI.
 */
package com.sysarel.yxz.model.verified

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import com.sysarel.appui.client.Client
import com.sysarel.appui.model.verified.orp.ResultActivity
import com.sysarel.appui.ui.activity.MainActivity
import com.sysarel.appui.ui.activity.SetAddressActivity
import com.sysarel.appui.ui.fragment.HomeTabFragment
import com.sysarel.appui.ui.fragment.MineFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VerifiedTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Takes the next started activity off the application shadow's queue and gives its class name,
     * or null when the queue is empty.
     */
    private fun next() = shadowOf(app).nextStartedActivity?.component?.className
    private fun dialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
    /**
     * Waits for the latest AlertDialog to show msg and asserts it, so a timed-out wait still
     * fails. It then presses the positive button and lets a never-true waitUntil run out its 300
     * limit, so work started by the click can finish.
     */
    private fun confirm(msg: String) {
        TestApp.waitUntil { ShadowDialog.getShownDialogs().any { it is AlertDialog } && dialog().findViewById<TextView>(android.R.id.message)!!.text == msg }
        assertEquals(msg, dialog().findViewById<TextView>(android.R.id.message)!!.text)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.waitUntil(300) { false }
    }

    /**
     * Logs in as phone, opens MainActivity on page index 3, and waits until the Mine fragment's
     * auth label reads loaded and a username is shown. It drains earlier launches so they are not
     * mistaken for the tap's, taps the label, and returns the class it started, or null.
     */
    private fun authTap(phone: String, loaded: String): String? {
        TestApp.login(phone)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 3
        val v = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first().view!!.findViewById<TextView>(R.id.tv_auth)
        TestApp.waitUntil { v.text == loaded && main.findViewById<TextView>(R.id.tv_username).text.isNotEmpty() }
        while (next() != null);
        v.performClick()
        return next()
    }

    private fun verify(data: Uri? = null) =
        Robolectric.buildActivity(VerifiedActivity2::class.java, Intent(app, VerifiedActivity2::class.java).setData(data)).setup()

    // J109
    @Test
    fun entry() {
        assertEquals(VerifiedActivity2::class.java.name, authTap("13800000000", "未认证"))
        assertEquals(VerifiedSuccessActivity::class.java.name, authTap("13800000002", "已认证"))
        // A freshly registered random 139 number is expected to open nothing and get a dialog
        // asking for the city first.
        val p = "139" + (10000000..99999999).random()
        // Registration needs the SMS code recorded for this phone with type 1 and an existing
        // invite code.
        Client.create().run { getSmsCode(p, 1, "").execute(); regist(p, "123456", "123456", TestApp.backend.sms(p, 1), "ZJ0001").execute() }
        assertNull(authTap(p, "未认证"))
        confirm("请您先设置所在城市")
        assertEquals(SetAddressActivity::class.java.name, next())
    }

    // J110 J111
    @Test
    fun formAndFee() {
        TestApp.login()
        // An empty cached card id makes the card-id check fire first, while the cached name fills
        // the form.
        Hawk.init(); Hawk.putAuthName("张三"); Hawk.putAuthCardId("")
        val c = verify()
        val a = c.get()
        assertEquals("张三", a.findViewById<TextView>(R.id.editName).text.toString())
        a.findViewById<View>(R.id.tvToNext).performClick()
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast())
        a.findViewById<TextView>(R.id.editName).setText("")
        a.findViewById<View>(R.id.tvToNext).performClick()
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())
        a.findViewById<TextView>(R.id.editName).setText("李四"); a.findViewById<TextView>(R.id.editIdCard).setText("110101199003070011")
        a.findViewById<View>(R.id.tvToNext).performClick()
        confirm("支付1.5元，有三次实名认证的机会")
        // Payment is expected to fail here; the entered name and card id must still be cached
        // after destroy.
        assertTrue(TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "支付失败" })
        c.pause().stop().destroy()
        assertEquals("110101199003070011", Hawk.getAuthCardId())
        assertEquals("李四", Hawk.getAuthName())
    }

    // J112 J113
    @Test
    fun certify() {
        TestApp.login("13800000001")
        var a = verify().get()
        a.findViewById<TextView>(R.id.editName).setText("王五"); a.findViewById<TextView>(R.id.editIdCard).setText("110101199003070022")
        a.findViewById<View>(R.id.tvToNext).performClick()
        confirm("是否下载并安装支付宝完成认证?")
        assertEquals("https://m.alipay.com", shadowOf(a).nextStartedActivity.dataString)
        a = verify(Uri.parse("certification://result")).get()
        TestApp.waitUntil { a.isFinishing }
        // Skips other launches; first() throws if the queue runs out before a ResultActivity
        // intent appears.
        val r = generateSequence { shadowOf(a).nextStartedActivity }.first { it.component?.className == ResultActivity::class.java.name }
        assertEquals("认证成功", r.getStringExtra("msg"))
        assertTrue(r.getBooleanExtra("result", false))
        assertEquals(-1, HomeTabFragment.myTaskCount)
    }

    // J114
    @Test
    fun status() {
        TestApp.login("13800000002")
        val a = Robolectric.buildActivity(VerifiedSuccessActivity::class.java).setup().get()
        val t = { id: Int -> a.findViewById<TextView>(id).text.toString() }
        TestApp.waitUntil { t(R.id.tv_status) == "认证成功" }
        assertEquals(listOf("认证成功", "张三", "110105199001011234"), listOf(t(R.id.tv_status), t(R.id.tv_name), t(R.id.tv_card)))
    }
}
