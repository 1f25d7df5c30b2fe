/*
 * Robolectric tests for PublishUploadActivity, run against the backend that TestApp starts. setUp
 * logs in and writes a 100,000-byte file to filesDir/v/v. It gives that path a 1080x1920 size in
 * the metadata shadow. It then opens the activity with the intent built by the activity's own
 * startActivity helper. publish fills in the title and description, taps publish, and waits for
 * the activity to finish with RESULT_OK. The tests vary location, privacy, goods, compression and
 * the upload object around that path.
 */
package com.netease.recordvideo

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import com.sysarel.appui.client.Client
import com.sysarel.appui.ui.activity.PrivateChooseActivity
import com.sysarel.appui.ui.live.widget.SelectGoodsPopView
import com.sysarel.library.utils.PreferenceCache
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
class PublishUploadActivityTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private lateinit var a: PublishUploadActivity
    private lateinit var video: File

    @Before
    fun setUp() {
        TestApp.login()
        // Clears output from earlier tests, including any compress_v, so each test starts with
        // only the source video.
        File(ctx.filesDir, "v").deleteRecursively()
        video = File(ctx.filesDir, "v/v").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(100_000)) }
        // Robolectric's retriever returns these values for this path; the noMetadata test uses a
        // file that has no such entries.
        addMetadata(video.path, METADATA_KEY_VIDEO_WIDTH, "1080")
        addMetadata(video.path, METADATA_KEY_VIDEO_HEIGHT, "1920")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PublishUploadActivity.startActivity(host, video.path, PUBLISH_TYPE.VIDEO)
        // The helper must start the activity for result with request code 789.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(789, started.requestCode)
        a = Robolectric.buildActivity(PublishUploadActivity::class.java, started.intent).setup().get()
    }

    private fun publish(title: String) {
        a.findViewById<TextView>(R.id.et_title).setText(title)
        a.findViewById<TextView>(R.id.et_content).setText("d")
        a.findViewById<View>(R.id.tv_publish).performClick()
        // The progress overlay must show as soon as publish is tapped, before any network answer
        // arrives.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.fl_progress).visibility)
        assertTrue(TestApp.waitUntil(10000) { a.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    // J115 J116
    @Test
    fun giveUp() {
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_good_uncheck).visibility)
        // While the overlay is visible, back is swallowed: onKeyDown returns false and the
        // activity stays open.
        a.findViewById<View>(R.id.fl_progress).visibility = View.VISIBLE
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(a.isFinishing)
        a.findViewById<View>(R.id.fl_progress).visibility = View.GONE
        // With the overlay gone, back finishes the activity, still with RESULT_OK.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    // J117 J118 J119 J120 J121
    @Test
    fun publishVideo() {
        // An errorCode of 0 marks the fix as usable; the city goes to the location label and the
        // address to PreferenceCache.
        a.onLocationChanged(AMapLocation("gps").apply { errorCode = 0; city = "深圳"; latitude = 22.5; longitude = 113.9; adCode = "440305"; address = "深圳南山" })
        assertEquals("深圳", a.findViewById<TextView>(R.id.tv_location).text)
        assertEquals("深圳南山", PreferenceCache.getCurAddress())
        a.findViewById<View>(R.id.ll_private).performClick()
        val priv = shadowOf(a).nextStartedActivityForResult
        assertEquals(PrivateChooseActivity::class.java.name, priv.intent.component!!.className)
        // Answers the privacy screen with type 3, which is expected to show as the label checked
        // next.
        shadowOf(a).receiveResult(priv.intent, Activity.RESULT_OK, Intent().putExtra("type", 3))
        assertEquals("隐私", a.findViewById<TextView>(R.id.tv_private).text)
        a.findViewById<View>(R.id.ll_good_uncheck).performClick()
        // The goods picker is a dialog; the latest SelectGoodsPopView holds the list, which fills
        // once the backend answers.
        val rv = ShadowDialog.getShownDialogs().filterIsInstance<SelectGoodsPopView>().last().findViewById<RecyclerView>(R.id.goodRecyclerView)
        TestApp.waitUntil { rv.adapter!!.itemCount > 0 }
        // RecyclerView creates row views only during layout, so the list is measured and laid out
        // before row 0 is clicked.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.getChildAt(0).performClick()
        val good = a.goodBean!!
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_good).visibility)
        assertEquals(good.goodsName, a.findViewById<TextView>(R.id.tv_good).text)
        // The price must be the currency sign followed by digits and exactly two decimals, for
        // example ￥12.50.
        assertTrue(a.findViewById<TextView>(R.id.tv_price).text.matches(Regex("￥\\d+\\.\\d\\d")))
        // Validation order: an empty title is reported first, then an empty description.
        a.findViewById<View>(R.id.tv_publish).performClick()
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        a.findViewById<TextView>(R.id.et_title).setText("t5")
        a.findViewById<View>(R.id.tv_publish).performClick()
        assertEquals("请输入描述内容", ShadowToast.getTextOfLatestToast())
        val title = "t5-" + System.nanoTime()
        // Reads the total of the user's works from page 1 of the backend, so a successful publish
        // shows up as that total plus one.
        val works = { runBlocking { Client.create().getMyWorks(PreferenceCache.getToken(), 1).data!!.total } }
        val n = works()
        publish(title)
        assertEquals(n + 1, works())
        // A successful run leaves the compressed copy next to the source, named compress_v.
        assertTrue(File(video.parentFile, "compress_v").isFile)
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
    }

    // J120
    @Test
    fun compressFails() {
        // A directory in place of compress_v stops compression from writing its output, yet
        // publishing must still succeed.
        File(video.parentFile, "compress_v").apply { delete(); mkdirs() }
        publish("t5-fail")
        // After the failed compression, mFile still points at the original video.
        assertEquals(video, a.mFile)
    }

    // J120: a file whose size can't be read is sent as it is
    @Test
    fun noMetadata() {
        // This file has no metadata added, unlike the video from setUp.
        val other = File(video.parentFile, "w").apply { writeBytes(ByteArray(1000)) }
        a.mFile = other
        publish("t5-nometa")
        assertEquals(other, a.mFile)
    }

    // J120: no upload token
    @Test
    fun uploadNotReady() {
        // Without the upload object, publish must stop: the overlay hides, a failure toast shows
        // and the activity stays open.
        a.mObject = null
        a.findViewById<TextView>(R.id.et_title).setText("t5-noinit")
        a.findViewById<TextView>(R.id.et_content).setText("d")
        a.findViewById<View>(R.id.tv_publish).performClick()
        assertTrue(TestApp.waitUntil(10000) { a.findViewById<View>(R.id.fl_progress).visibility == View.GONE })
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
    }
}
