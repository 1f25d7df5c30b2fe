/*
 * Robolectric tests for PersonalVideosActivity's video list, with its follow, like, comment,
 * author and share actions, against the backend TestApp starts. open builds a three-video list in
 * memory and launches through newInstance at the chosen position. It advances the looper 50 ms and
 * keeps that position's row view in row. Most actions are checked by the toast they show. tap
 * clicks a view in row and waits until the latest toast text changes.
 */
package com.sysarel.appui.ui.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import com.sysarel.appui.client.Client
import com.sysarel.appui.network.entity.HomeVideoBean
import com.sysarel.appui.network.entity.ShootVideoBean
import com.sysarel.library.utils.PreferenceCache
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PersonalVideosActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var a: PersonalVideosActivity
    private lateinit var row: View

    @Before
    fun setUp() {
        TestApp.login()
        while (shadowOf(app).nextStartedActivity != null);
    }

    /**
     * The helper's follow, like, likes and comments go into the ShootVideoBean, together with the
     * id, the author and the path files/<id>.mp4; the other arguments are fixed.
     */
    private fun video(id: String, by: String, follow: Int, like: Int, likes: Int, comments: Int) =
        HomeVideoBean().apply { videoBean = ShootVideoBean(id, by, null, "files/$id.mp4", null, follow, like, likes, comments, 2) }

    private fun open(pos: Int) {
        // Position 0 is w4 by u3 and 1 is w2 by u1 with one like. Position 2 is w1 by u2, already
        // followed and liked, with 1 like and 2 comments.
        val list = mutableListOf(video("w4", "u3", 0, 0, 0, 0), video("w2", "u1", 0, 0, 1, 0), video("w1", "u2", 1, 1, 1, 2))
        PersonalVideosActivity.newInstance(Robolectric.buildActivity(Activity::class.java).setup().get(), pos, list)
        a = Robolectric.buildActivity(PersonalVideosActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Gives the list time to bind the row at pos before its holder is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        row = a.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * old defaults to the toast text at call time, so any new message ends the wait. If an action
     * repeats the same text, the wait runs its full 5000 ms default.
     */
    private fun tap(id: Int, old: String? = ShadowToast.getTextOfLatestToast()) {
        row.findViewById<View>(id).performClick()
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() != old }
    }

    @Test // J58
    fun plays() {
        open(2)
        // Opening at a position starts playback of that row's file.
        assertEquals(ShadowVideoView.START, shadowOf(row.findViewById<VideoView>(R.id.video_view)).currentVideoState)
        assertEquals("files/w1.mp4", shadowOf(row.findViewById<VideoView>(R.id.video_view)).videoPath)
    }

    @Test // J59
    fun follow() {
        open(2)
        val states = mutableListOf<Int>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            // Only broadcasts about u2 are recorded.
            override fun onReceive(c: Context, i: Intent) { if (i.getStringExtra("id") == "u2") states += i.getIntExtra("followState", -1) }
        }, IntentFilter("refreshFollowState"))
        // w1's author is already followed, so the first tap unfollows.
        tap(R.id.ll_guanzhu)
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast())
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(TestApp.waitUntil { rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tv_guanzhu).text == "关注" })
        // The holder is fetched again before the second tap, because the list may have rebound it.
        row = rv.findViewHolderForAdapterPosition(2)!!.itemView
        tap(R.id.ll_guanzhu)
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast())
        // The broadcasts carry 0 after the unfollow, then 1 after the follow.
        assertEquals(listOf(0, 1), states)
    }

    @Test // J60
    fun like() {
        open(1)
        // w2 starts with one like, so liking it should show 2 and select the counter.
        tap(R.id.ll_zan)
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast())
        row = a.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("2", row.findViewById<TextView>(R.id.tv_zan).text)
        assertTrue(row.findViewById<View>(R.id.tv_zan).isSelected)
        tap(R.id.ll_zan)
        assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast())
    }

    private fun sheet(): View {
        open(2)
        // Opens the comment sheet for w1; the dialog holds the list, the title, the input field
        // and the buttons.
        row.findViewById<View>(R.id.ll_comment).performClick()
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        return d.findViewById(R.id.commentList)
    }

    /**
     * Waits for the first page, can scroll to the end so a further page is requested, and lays the
     * list out 5000 px tall so its rows exist as views.
     */
    private fun rows(list: View, end: Boolean = false): List<View> {
        val rv = list as RecyclerView
        TestApp.waitUntil { rv.adapter!!.itemCount > 0 }
        if (end) rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun content(r: View) = r.findViewById<TextView>(R.id.tv_comment_content).text.toString()

    @Test // J61
    fun comments() {
        val list = sheet()
        // w1 has two comments, as the sheet title shows.
        assertEquals("2条评论", (list.rootView.findViewById<TextView>(R.id.title)).text)
        assertTrue(rows(list).map(::content).containsAll(listOf("看起来好好吃", "学会了")))
        // A second sheet, on w4 with 33 comments: the end of the list loads rows 31-33, then nothing more.
        runBlocking { repeat(33) { Client.create().comment(PreferenceCache.getToken(), "w4", "c$it") } }
        // Closes w1's sheet before w4's is opened.
        list.rootView.findViewById<View>(R.id.close_btn).performClick()
        val videos = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolls back to w4 at position 0 and waits until it has a holder.
        videos.scrollToPosition(0)
        TestApp.waitUntil { videos.findViewHolderForAdapterPosition(0) != null }
        videos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_comment).performClick()
        val more = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.commentList)
        Thread.sleep(700); rows(more) // page 1's answer waits behind the sheet's first layout, which must ask for no page itself
        // The first page holds 30 rows.
        TestApp.waitUntil { more.adapter!!.itemCount == 30 }
        // Scrolling to the end asks for the next page, which brings 33 - 30 = 3 rows.
        assertTrue(TestApp.waitUntil { rows(more, true); more.adapter!!.itemCount == 33 })
        // The condition is always false, so this keeps scrolling to the end for 500 ms; any extra
        // page request would add rows.
        TestApp.waitUntil(500) { rows(more, true); false }
        // Comments are listed newest first, so the last row is the first one posted, c0.
        assertEquals("c0", content(rows(more, true).last()))
        assertEquals(33, more.adapter!!.itemCount)
    }

    @Test // J62
    fun sendComment() {
        val list = sheet()
        val input = list.rootView.findViewById<EditText>(R.id.comment)
        val send = list.rootView.findViewById<View>(R.id.send_btn)
        val n = rows(list).size
        // Empty text, then text with a symbol, then valid text; each toast is checked right after
        // its click.
        for ((text, msg) in listOf("" to "评论内容不可以为空", "hi!" to "评论内容不可以有特殊符号", "nice" to "正在发送...")) {
            input.setText(text)
            send.performClick()
            assertEquals(msg, ShadowToast.getTextOfLatestToast())
        }
        // After success the new comment is the top row and the input is cleared.
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "评论成功" && list.let { (it as RecyclerView).adapter!!.itemCount == n + 1 } }
        assertEquals("", input.text.toString())
        assertEquals("nice", content(rows(list)[0]))
    }

    @Test // J63
    fun likeComment() {
        val list = sheet()
        // The row is found by its content, not its position, and the toast after the like is
        // awaited.
        val like = rows(list).first { content(it) == "学会了" }.findViewById<TextView>(R.id.tv_comment_like)
        val old = ShadowToast.getTextOfLatestToast()
        like.performClick()
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() != old }
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast())
        // Rows are read again after the update; that comment's like view must be selected.
        assertTrue(rows(list).first { content(it) == "学会了" }.findViewById<View>(R.id.tv_comment_like).isSelected)
    }

    @Test // J64
    fun author() {
        open(2)
        // Tapping the avatar opens PersonalHomeActivity for the video's author, u2.
        row.findViewById<View>(R.id.iv_profile).performClick()
        val i = shadowOf(app).nextStartedActivity
        assertEquals(PersonalHomeActivity::class.java.name, i.component!!.className)
        assertEquals("u2", i.getStringExtra("userId"))
    }

    @Test // J65
    fun share() {
        open(2)
        // An empty share code means nothing to share; with a code but no matching app, a different
        // message shows.
        PreferenceCache.putShareCode("")
        tap(R.id.iv_share)
        assertEquals("没有内容分享", ShadowToast.getTextOfLatestToast())
        PreferenceCache.putShareCode("ABC")
        tap(R.id.iv_share)
        assertEquals("没有应用可以分享此类信息", ShadowToast.getTextOfLatestToast())
        // Registers two apps that accept image sends. The chooser is then expected to carry one of
        // them as an initial intent.
        for ((pkg, cls) in listOf("com.tencent.mm" to "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mobileqq" to "com.tencent.mobileqq.activity.JumpActivity"))
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("image/*"),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = cls } })
        row.findViewById<View>(R.id.iv_share).performClick()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE))
        // The shared stream is a content URI under the app's FileProvider authority.
        assertEquals("com.netease.nim.zjdsp.fileProvider", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.size)
    }
}
