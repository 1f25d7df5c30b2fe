/*
 * Checks the settings area and the screens it links to, each opened through Robolectric after a
 * login with the default test user. Helpers keep the current activity in a shared field, read view
 * text, and take intents that the application started. They also force a RecyclerView to lay out
 * so its row texts can be read. Screens reached by clicks are checked through the intents they
 * start, not by launching them.
 */
package com.sysarel.appui.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import com.sysarel.library.utils.PreferenceCache
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var a: Activity
    private fun t(id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun next() = shadowOf(app).nextStartedActivity
    private fun click(id: Int) = a.findViewById<View>(id).performClick()
    /**
     * Builds and sets up the activity, optionally from a captured intent, and stores it in a,
     * which the other helpers read.
     */
    private fun <T : Activity> open(c: Class<T>, i: Intent? = null) = Robolectric.buildActivity(c, i).setup().get().also { a = it }
    /**
     * Returns, row by row, the text of each given view id, so three rows with three ids give nine
     * strings.
     */
    private fun rows(vararg ids: Int): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        TestApp.waitUntil { rv.adapter!!.itemCount > 0 }
        // A zero measure spec and a 5000-pixel-tall layout give every adapter item a child view,
        // so childCount covers all loaded rows.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).flatMap { r -> ids.map { rv.getChildAt(r).findViewById<TextView>(it).text.toString() } }
    }

    @Before
    fun setUp() {
        // Drains any intents left from earlier starts, so each next() call in a test sees only
        // what that test caused.
        TestApp.login()
        while (next() != null);
    }

    @Test // J49
    fun personalGrades() {
        open(PersonalGradeActivity::class.java)
        // Three rows of grade, power and fee: the unverified level first, then V1 and V2 with
        // their thresholds and rates.
        assertEquals(listOf("未实名认证", "0", "无法置换", "V1", "≥ 10.0", "12.5%", "V2", "≥ 50.0", "20%"), rows(R.id.grade, R.id.power, R.id.fee))
    }

    @Test // J50
    fun masterGrades() {
        open(AnchorGradeActivity::class.java)
        val names = listOf("新人主播", "人气主播", "明星主播")
        assertEquals(names, rows(android.R.id.text1))
        open(MasterGradeActivity::class.java)
        assertEquals(names, rows(android.R.id.text1))
    }

    @Test // J66
    fun profile() {
        open(SettingActivity::class.java)
        // The invite code arrives asynchronously; the other fields are checked once it is shown.
        TestApp.waitUntil { t(R.id.tv_share) == "邀请码：ZJ0001" }
        assertEquals("版本号：V3.1", t(R.id.tv_version))
        assertEquals("指间用户", t(R.id.tv_name))
        // The phone number is the second child of the sb_phone group.
        assertEquals("13800000000", ((a.findViewById<ViewGroup>(R.id.sb_phone)).getChildAt(1) as TextView).text)
        assertEquals("ZJ0001", PreferenceCache.getShareCode())
        // The first child of the title bar acts as the back button and finishes the activity.
        a.findViewById<ViewGroup>(R.id.titlebar).getChildAt(0).performClick()
        assertTrue(a.isFinishing)
    }

    @Test // J67
    fun links() {
        open(SettingActivity::class.java)
        // Clicks a view and returns the intent it started, or null if nothing was started.
        fun go(id: Int) = click(id).let { next() }
        for ((id, cls, type) in listOf(Triple(R.id.sb_login_pwd, ResetPwdActivity::class.java, 0), Triple(R.id.sb_safe_pwd, ResetPwdActivity::class.java, 1),
                Triple(R.id.sb_wx, AddPayActivity::class.java, 2), Triple(R.id.sb_zfb, AddPayActivity::class.java, 1)))
            // Each login-password, pay-password, WeChat and Alipay entry must open the right class
            // with its own "type" extra. The two password screens share one class and differ only
            // in type 0 and 1.
            go(id).let { assertEquals(cls.name to type, it.component!!.className to it.getIntExtra("type", -1)) }
        assertEquals("指间短视频服务协议", go(R.id.tv_fuwu).getStringExtra("title"))
        assertEquals("隐私权政策", go(R.id.tv_yinsi).getStringExtra("title"))
        assertEquals("欢迎来光临指间短视频", go(R.id.sb_about).getStringExtra("content"))
        // The helper entry starts no activity.
        assertNull(go(R.id.sb_helper))
    }

    @Test // J68
    fun text() {
        // The return value is ignored. The test relies on this call starting the activity from
        // app, so that next() yields the intent the screen is built from.
        TextActivity.intent(app, "abc", "关于我们")
        open(TextActivity::class.java, next())
        assertTrue(TestApp.texts(a).containsAll(listOf("关于我们", "abc")))
    }

    @Test // J69
    fun avatar() {
        open(SettingActivity::class.java)
        click(R.id.ll_head)
        // Without the camera and storage permissions, tapping the avatar starts nothing.
        assertNull(next())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(R.id.ll_head)
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, pick.intent.component!!.className)
        // A temporary .jpg file stands in for the picked image and is returned to the activity as
        // the picker's selection.
        val f = File.createTempFile("head", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, arrayListOf(f.path)))
        // The upload is done once the cached avatar URL ends in .jpg.
        assertTrue(TestApp.waitUntil { PreferenceCache.getAvatarUrl()?.endsWith(".jpg") == true })
    }

    @Test // J70
    fun logout() {
        open(SettingActivity::class.java)
        click(R.id.tv_logout)
        // Logout starts the login screen by action string, finishes settings and clears the cached
        // token.
        assertEquals("com.sysarel.zjdsp.ui.activity.LoginActivity", next().action)
        assertTrue(a.isFinishing)
        assertTrue(PreferenceCache.getToken().isNullOrEmpty())
    }
}
