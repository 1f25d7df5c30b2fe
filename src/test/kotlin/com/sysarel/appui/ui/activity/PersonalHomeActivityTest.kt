/*
 * Robolectric tests for PersonalHomeActivity, opened by userId or by accId against the backend
 * TestApp starts. Each test logs in and drains any pending started intents. It then opens the
 * screen with open, which launches through the activity's own startActivity helper. When given a
 * name, open waits until the name and both tab counters are filled. The small helpers read text
 * and visibility by view id, and they take the next started intent from the application shadow.
 */
package com.sysarel.appui.ui.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import com.netease.nim.zjdsp.contact.activity.UserProfileActivity
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PersonalHomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var a: PersonalHomeActivity
    private fun t(id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * The application-level queue sees activity starts from any context in the test.
     */
    private fun next() = shadowOf(app).nextStartedActivity
    private fun click(id: Int) = a.findViewById<View>(id).performClick()
    private fun bar() = a.findViewById<CommonTitleBar>(R.id.titlebar)

    @Before
    fun setUp() {
        TestApp.login()
        while (next() != null);
    }

    private fun open(userId: String?, accId: String? = null, name: String = "") {
        PersonalHomeActivity.startActivity(Robolectric.buildActivity(Activity::class.java).setup().get(), userId, accId)
        val i = next()
        // Setup runs while holding the backend object's monitor, so it cannot interleave with code
        // that locks the same object.
        a = synchronized(TestApp.backend) { Robolectric.buildActivity(PersonalHomeActivity::class.java, i).setup().get() }
        // Without a name, open returns right after setup; whose relies on this for the null id.
        if (name.isNotEmpty()) TestApp.waitUntil { t(R.id.tv_name) == name && t(R.id.radio1).startsWith("作品 ") && t(R.id.radio2).startsWith("点赞 ") }
    }

    @Test // J51
    fun whose() {
        open(null)
        // With neither userId nor accId, the screen finishes itself.
        assertTrue(a.isFinishing)
        open("u1", name = "指间用户")
        // For u1 the own-profile buttons and the code icon show, the other-user buttons hide, and
        // the title bar offers an edit action.
        assertTrue(shown(R.id.ll_btn_mine) && shown(R.id.iv_code) && !shown(R.id.ll_btn_other))
        assertEquals("编辑", bar().rightTextView.text)
        open(null, "ZJ0003", "阿强")
        assertTrue(shown(R.id.ll_btn_other) && !shown(R.id.iv_code))
    }

    @Test // J52
    fun profile() {
        var state = -1
        // Captures any followState broadcast while the screen loads; it stays -1 if none arrives.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { state = i.getIntExtra("followState", -1) }
        }, IntentFilter("refreshFollowState"))
        open("u2", name = "小美")
        assertEquals(listOf("指间号：ZJ0002", "女", "未认证", "广东省 广州市"), listOf(R.id.tv_id, R.id.tv_sex, R.id.tv_auth, R.id.tv_address).map(::t))
        // The button text must agree with the broadcast state, where 1 means already followed.
        assertEquals(if (state == 1) "取消关注" else "关注", t(R.id.btn_guanzhu))
        assertTrue(shown(R.id.ll_shop))
    }

    @Test // J53
    fun follow() {
        open("u2", name = "小美")
        val before = t(R.id.btn_guanzhu)
        // Toggles twice, each time expecting the opposite label and its toast, so the follow state
        // ends where it began and the test can run again.
        for (i in 1..2) {
            val want = if (t(R.id.btn_guanzhu) == "关注") "取消关注" else "关注"
            click(R.id.btn_guanzhu)
            TestApp.waitUntil { t(R.id.btn_guanzhu) == want }
            assertEquals(if (want == "关注") "已取消关注" else "关注成功", ShadowToast.getTextOfLatestToast())
        }
        assertEquals(before, t(R.id.btn_guanzhu))
    }

    @Test // J54
    fun addFriend() {
        open("u2", name = "小美")
        // Replaces NimUIKit's user info provider with one that answers at once with the given
        // values; finally leaves a success answer with no user.
        fun answer(ok: Boolean, user: NimUserInfo?, code: Int) =
            NimUIKit.setUserInfoProvider { _, cb -> cb.onResult(ok, user, code) }
        try {
            // A known user makes add-friend open UserProfileActivity for account ZJ0002.
            answer(true, object : NimUserInfo {}, 200)
            click(R.id.btn_addfriend)
            val i = next()
            assertEquals(UserProfileActivity::class.java.name, i.component!!.className)
            assertEquals("ZJ0002", i.getStringExtra("account"))
            // Success with no user shows an alert dialog; a failed lookup with code 1000 shows a
            // toast.
            answer(true, null, 200)
            click(R.id.btn_addfriend)
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
            answer(false, null, 1000)
            click(R.id.btn_addfriend)
            assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast())
        } finally {
            answer(true, null, 200)
        }
    }

    @Test // J55
    fun message() {
        open("u3", name = "阿强")
        assertTrue(shown(R.id.btn_sixin))
        click(R.id.btn_sixin)
        assertEquals("ZJ0003", next().getStringExtra("account"))
    }

    @Test // J56
    fun shopCodeEdit() {
        open("u1", name = "指间用户")
        click(R.id.ll_shop)
        assertEquals("s1", next().getStringExtra("shopId"))
        click(R.id.iv_code)
        assertEquals(MyCodeActivity::class.java.name, next().component!!.className)
        bar().rightTextView.performClick()
        assertEquals(PersonalDataActivity::class.java.name, next().component!!.className)
    }

    @Test // J57
    fun videos() {
        // u2 likes nothing; the answer comes in before onStart, then before the pager is laid out, then after.
        for (n in 0..2) {
            ShadowToast.reset()
            PersonalHomeActivity.startActivity(Robolectric.buildActivity(Activity::class.java).setup().get(), "u2", null)
            // Only create runs here, so the backend answer can arrive at a different lifecycle
            // point on each pass.
            val c = Robolectric.buildActivity(PersonalHomeActivity::class.java, next()).create()
            a = c.get()
            if (n > 0) c.start()
            if (n > 1) c.resume().visible()
            // n sets how far the lifecycle has gone when the data lands. For n = 0 only create has
            // run, for n = 1 start has run, and for n = 2 resume and visible have run. The
            // remaining steps follow below.
            TestApp.waitUntil { a.viewModel.friendLikeVideoData.value != null }
            if (n == 0) c.start()
            if (n < 2) c.resume().visible()
            TestApp.waitUntil { t(R.id.radio1) == "作品 1" && t(R.id.radio2) == "点赞 0" }
            assertEquals(listOf("作品 1", "点赞 0"), listOf(t(R.id.radio1), t(R.id.radio2)))
            // Zero likes must give the likes adapter an empty view and raise no toast, whatever
            // the order.
            assertNotNull(a.adapter2.emptyView)
            assertNull(ShadowToast.getLatestToast())
        }
        open("u1", name = "指间用户")
        assertEquals("作品 2", t(R.id.radio1))
        val rv = a.recyclerView1!!
        // u1 has two works; the list is laid out by hand so that row 1 exists. Its click passes
        // position 1 in the listData bundle.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.getChildAt(1).performClick()
        assertEquals(1, next().getBundleExtra("listData")!!.getInt("position"))
    }
}
