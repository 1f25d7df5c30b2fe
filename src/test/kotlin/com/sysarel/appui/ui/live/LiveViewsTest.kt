/*
 * Binds live-room adapters and the PK popup inside a bare AppCompatActivity and reads their
 * on-screen text. The rows helper wraps an adapter in a RecyclerView that is measured and laid out
 * at 1080x20000, so every row binds without being attached to a window. pkSheet walks one listener
 * through the popup's three modes and checks that each button press reaches the expected callback
 * or dismisses the sheet. membersTab only checks that the interaction fragment starts with an
 * empty root.
 */
package com.sysarel.appui.ui.live

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.chatroom.demo.model.InteractionMember
import com.netease.nim.zjdsp.R
import com.sysarel.appui.model.bean.LiveGoodBean
import com.sysarel.appui.ui.live.adapter.LiveGoodAdapter
import com.sysarel.appui.ui.live.adapter.LiveInteractionAdapter
import com.sysarel.appui.ui.live.adapter.LiveInviteUserAdapter
import com.sysarel.appui.ui.live.bean.LiveInviteUserBean
import com.sysarel.appui.ui.live.widget.PkUserInfoPopView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LiveViewsTest {
    /**
     * Lazy, so the activity is only created on first use in each test.
     */
    private val act by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    /**
     * The very tall layout height ensures every row is laid out, so getChildAt(0) and childCount
     * reflect the whole adapter.
     */
    private fun rows(a: RecyclerView.Adapter<*>) = RecyclerView(act).apply {
        layoutManager = LinearLayoutManager(act); adapter = a; measure(0, 0); layout(0, 0, 1080, 20000)
    }
    /**
     * Returns the texts in the same order as the ids passed in.
     */
    private fun View.t(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }
    /**
     * The order in which the user rows are compared: name, viewer count, place, action button.
     */
    private val user = intArrayOf(R.id.tv_username, R.id.tv_look_num, R.id.tv_address, R.id.tv_invite)

    @Test // J128
    fun rows() {
        // A default-built bean is expected to bind these coupon and price strings.
        val g = LiveGoodAdapter(R.layout.item_live_good, listOf(LiveGoodBean()))
        val rv = rows(g)
        assertEquals(1, rv.childCount)
        assertEquals(listOf("领券60  到手226", "￥1000"), rv.getChildAt(0).t(R.id.tv_price_sub, R.id.tv_price))
        var hit = -1
        // Records the adapter position of any child click. Tapping add-to-cart on the only row
        // must report 0.
        g.setOnItemChildClickListener { _, _, p -> hit = p }
        rv.getChildAt(0).findViewById<View>(R.id.tv_add_car).performClick()
        assertEquals(0, hit)
        val m = listOf(InteractionMember().apply { name = "Tom" })
        // The extra argument 1 makes the action button read 连线. Without it the button reads 邀请.
        assertEquals(listOf("Tom", "人数 1000", "深圳", "连线"), rows(LiveInteractionAdapter(R.layout.item_live_user, m, 1)).getChildAt(0).t(*user))
        assertEquals("邀请", rows(LiveInteractionAdapter(R.layout.item_live_user, m)).getChildAt(0).t(R.id.tv_invite)[0])
        val u = listOf(LiveInviteUserBean())
        // For the invite adapter, mode 1 shows 下麦 and mode 2 shows 邀请.
        assertEquals(listOf("用户名", "人数 1000", "深圳", "下麦"), rows(LiveInviteUserAdapter(R.layout.item_live_user, u, 1)).getChildAt(0).t(*user))
        assertEquals("邀请", rows(LiveInviteUserAdapter(R.layout.item_live_user, u, 2)).getChildAt(0).t(R.id.tv_invite)[0])
    }

    @Test // J129
    fun pkSheet() {
        val calls = mutableListOf<String>()
        val l = object : PkUserInfoPopView.PkUserInfoListener {
            override fun onCancleWait() { calls += "wait" }
            override fun onFinishPk() { calls += "finish" }
        }
        val p = PkUserInfoPopView(act).apply { setOnPkUserInfoListener(l) }
        // Waiting mode: the button offers to cancel, and the name and head image are shown.
        p.showWaitMsg("Tom", "h.png", "等待对方接受")
        assertEquals(listOf("取消等待", "Tom", "等待对方接受"), p.window!!.decorView.t(R.id.btn, R.id.tv_nickname, R.id.tv_status))
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.iv_head).visibility)
        // Pressing the button in waiting mode calls onCancleWait and closes the sheet.
        p.findViewById<View>(R.id.btn).performClick()
        assertFalse(p.isShowing)
        val q = PkUserInfoPopView(act).apply { setOnPkUserInfoListener(l) }
        q.showMsg("对方拒绝")
        assertEquals(listOf("知道了", "对方拒绝"), q.window!!.decorView.t(R.id.btn, R.id.tv_status))
        // Message-only mode shows the tip line and hides the nickname.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.tv_tips, R.id.tv_nickname).map { q.findViewById<View>(it).visibility })
        // The same popup is switched into PK mode, and its button becomes 结束PK.
        q.showMsg("Ann", "h.png", "PK中")
        assertEquals("结束PK", q.window!!.decorView.t(R.id.btn)[0])
        q.findViewById<View>(R.id.btn).performClick()
        // Runs any work posted by the click before the recorded callbacks are checked.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("wait", "finish"), calls)
        assertFalse(q.isShowing)
    }

    @Test // J131
    fun membersTab() {
        val f = InterateFragment()
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        assertEquals(0, (f.requireView() as FrameLayout).childCount)
    }
}
