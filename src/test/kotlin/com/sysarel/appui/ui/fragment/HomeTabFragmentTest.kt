/*
 * Drives MainActivity under Robolectric against the test backend to check the home tab. It covers
 * the tab strip and its four video pages, play and pause broadcasts as the main pager moves, and
 * the countdown that turns local watch time into watch records on the server. Each test starts
 * with open, which resets the static task count before the activity is built, so a later wait can
 * only be satisfied by this activity's own answer. The helpers keep no state and look things up on
 * every call. home and videos search the fragment managers, playing reads every broadcast sent so
 * far, and watched asks the backend over HTTP.
 */
package com.sysarel.appui.ui.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import com.sysarel.appui.ui.activity.MainActivity
import com.sysarel.appui.ui.activity.SearchActivity
import com.sysarel.appui.ui.widget.TimeProgressView
import com.sysarel.library.utils.PreferenceCache
import org.junit.Assert.*
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

// owedAfterSeconds runs before roundsOwed, which watches all of that user's rounds for today.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class HomeTabFragmentTest {
    /**
     * Set by open, which every test calls first.
     */
    private lateinit var main: MainActivity
    /**
     * Looked up again on each read, so it still finds the fragment after a detach and attach.
     * first() throws if no HomeTabFragment is attached.
     */
    private val home get() = main.supportFragmentManager.fragments.filterIsInstance<HomeTabFragment>().first()
    /**
     * Sorted by the "index" argument, so the result is in tab order whatever order the child
     * manager lists its fragments in. watchTab's destructuring depends on that order.
     */
    private fun videos() = home.childFragmentManager.fragments.filterIsInstance<HomeVideosFragment>().sortedBy { it.arguments!!.getInt("index") }
    private fun rows(f: HomeVideosFragment) = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private val progress get() = home.requireView().findViewById<TimeProgressView>(R.id.progress_view)
    /**
     * The main looper is paused, so posted and delayed tasks only run when this advances its
     * clock. Every timed expectation below is measured in these simulated milliseconds.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Returns every matching broadcast since the test began as a pair of position and isPlaying,
     * so last() is the newest state change. A broadcast with no position extra shows up as -1.
     */
    private fun playing() = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
        .filter { it.action == "ZJDSP_videoPlayerStateChangeAction" }.map { it.getIntExtra("position", -1) to it.getBooleanExtra("isPlaying", false) }

    /**
     * before runs after login but before the activity exists, so any preference values it stores
     * are already in place when the home fragment first reads them.
     */
    private fun open(phone: String, before: () -> Unit = {}) {
        TestApp.login(phone)
        before()
        HomeTabFragment.myTaskCount = -1
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Posts the logged-in user's token for page 1 of the completeness list and adds up videoSecond
     * over the returned records. Tests compare this against a value taken earlier, so only the
     * growth matters.
     */
    private fun watched(): Int {
        val c = URL("http://127.0.0.1:${TestApp.backend.port()}/api/getTaskCompletenessList").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.outputStream.use { it.write("token=${PreferenceCache.getToken()}&pageNum=1".toByteArray()) }
        val data = JsonParser().parse(c.inputStream.reader()).asJsonObject["data"].asJsonObject
        return data["records"].asJsonArray.sumBy { it.asJsonObject["videoSecond"].asInt }
    }

    @Test // J9, J10
    fun homeTabs() {
        open("13800000000")
        val tabs = home.requireView().findViewById<ViewGroup>(R.id.dslTab_homepage)
        assertEquals(listOf("关注", "推荐", "直播", "附近"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        val vp = home.requireView().findViewById<ViewPager>(R.id.vp_homepage)
        // The pager opens on the second tab, not the first.
        assertEquals(1, vp.currentItem)
        // With a limit of 3, all four pages stay alive, so videos() can find all four.
        assertEquals(3, vp.offscreenPageLimit)
        assertEquals(listOf(0, 1, 2, 3), videos().map { it.arguments!!.getInt("index") })
        home.requireView().findViewById<View>(R.id.iv_search).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The view made again, with a count answer coming in while it is gone: four tabs over the same pages.
        val h = home
        val pages = videos()
        main.supportFragmentManager.beginTransaction().detach(h).commitNow()
        // The count answer arrives while the fragment has no view. The asserts below expect the
        // reattached view to still build four tabs.
        h.onTodayCount(2)
        main.supportFragmentManager.beginTransaction().attach(h).commitNow()
        assertEquals(4, h.requireView().findViewById<ViewGroup>(R.id.dslTab_homepage).childCount)
        assertEquals(pages, videos())
        // The fragment's own fields must point at the same instances that the child manager holds.
        assertEquals(pages, listOf(h.videosFragment1, h.videosFragment2, h.videosFragment3, h.videosFragment4))
        // Waits for the real count request to finish, so it cannot land during the next test.
        assertTrue(TestApp.waitUntil { HomeTabFragment.myTaskCount != -1 })
    }

    @Test // J11, J12
    fun watchTab() {
        open("13800000000")
        // Skips the first page and takes the pages at index 1 and 2.
        val (_, rec, live) = videos()
        // Rows arrive from the backend asynchronously: three on the recommended page and one on
        // the live page.
        assertTrue(TestApp.waitUntil { rows(rec).adapter!!.itemCount == 3 && rows(live).adapter!!.itemCount == 1 })
        // Gives autoplay a moment to post its start before the last broadcast is read.
        idle(100)
        assertEquals(1 to true, playing().last())
        assertTrue(rows(rec).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<VideoView>(R.id.video_view).isPlaying)
        // Index 3 of the main pager leaves the home tab. The asserts run without idling, so the
        // pause and resume broadcasts are expected to be sent during the page change itself.
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 3
        assertEquals(1 to false, playing().last())
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 0
        assertEquals(1 to true, playing().last())
    }

    @Test // J13
    fun roundsOwed() {
        // The stored 30000 carries a date that is not today, so it must be dropped. After 20 s of
        // play the count reads 20000, not 50000.
        open("13800000002") { PreferenceCache.putWatchSeconds(30000); PreferenceCache.putWatchDate("old") }
        val before = watched()
        assertTrue(TestApp.waitUntil { HomeTabFragment.myTaskCount == 2 && progress.visibility == View.VISIBLE })
        // With two rounds owed, 15 s of play is expected to show 45, and 20 s to show 40. At the
        // 20 s mark, 20 s have been posted to the server.
        idle(15000)
        assertEquals("45", progress.content)
        idle(5000)
        assertTrue(TestApp.waitUntil { watched() == before + 20 })
        // Watching off the home tab must not count. Five more seconds leave the store at 20000 and
        // the display at 40.
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 3
        idle(5000)
        assertEquals(20000, PreferenceCache.getWatchSeconds())
        assertEquals("40", progress.content)
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 0
        // A further 100 s brings play to 120 s, which finishes both rounds. The progress hides,
        // the store clears, and the server total has grown by 120.
        idle(100000)
        assertEquals(View.GONE, progress.visibility)
        assertEquals(0, PreferenceCache.getWatchSeconds())
        assertTrue(TestApp.waitUntil { watched() == before + 120 })
    }

    @Test // J13 after J14 kept seconds under the same key
    fun owedAfterSeconds() {
        // 7 is a seconds value left under the same key by the none-owed mode, dated today. After
        // 15 s the key must hold 15000, not 15007.
        open("13800000002") { PreferenceCache.putWatchSeconds(7); PreferenceCache.putWatchDate(SimpleDateFormat.getDateInstance().format(Date())) }
        assertTrue(TestApp.waitUntil { HomeTabFragment.myTaskCount == 2 && progress.visibility == View.VISIBLE })
        idle(15000)
        assertEquals("45", progress.content)
        assertEquals(15000, PreferenceCache.getWatchSeconds())
    }

    @Test // J14
    fun noneOwed() {
        // This user owes no rounds. The stored 15000 must not carry over: after 1 s of play the
        // key reads 1, so this mode counts whole seconds.
        open("13800000001") { PreferenceCache.putWatchSeconds(15000) }
        val before = watched()
        assertTrue(TestApp.waitUntil { HomeTabFragment.myTaskCount == 0 })
        idle(100)
        assertEquals(1 to true, playing().last())
        idle(1000)
        assertEquals(1, PreferenceCache.getWatchSeconds())
        assertNotEquals(View.VISIBLE, progress.visibility)
        // A second play without a stop between counts no faster.
        main.sendBroadcast(Intent("ZJDSP_videoPlayerStateChangeAction").setPackage(main.packageName).putExtra("isPlaying", true))
        idle(1000)
        assertEquals(2, PreferenceCache.getWatchSeconds())
        // At 20 s of play the counter goes back to 0 and 20 s are posted to the server.
        idle(19000)
        assertEquals(0, PreferenceCache.getWatchSeconds())
        assertTrue(TestApp.waitUntil { watched() == before + 20 })
    }
}
