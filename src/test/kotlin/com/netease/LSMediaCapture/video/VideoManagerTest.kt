/*
 * Robolectric tests for VideoManager's capture loop, its beauty and filter settings, and its
 * one-shot snapshots. Each capture test connects a VideoManager to a NeteaseView, to a
 * VideoEventListener that records into a shared list, and to lambdas for the raw callback and the
 * frame processor. It then starts capture and polls with until until enough frames have gone
 * through. The results are read after release.
 */
package com.netease.LSMediaCapture.video

import android.graphics.Bitmap
import com.netease.LSMediaCapture.VideoEventListener
import com.netease.vcloud.video.effect.VideoEffect
import com.netease.vcloud.video.render.NeteaseView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class VideoManagerTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * A copy-on-write list lets listener calls on other threads append while the test thread
     * iterates it.
     */
    private val events = CopyOnWriteArrayList<Any>()
    private val listener = object : VideoEventListener {
        override fun onCameraError() {}
        override fun onCameraSwitched(isFront: Boolean) {}
        override fun onCameraStarted() { events += "started" }
        override fun onSnapshot(bitmap: Bitmap) { events += bitmap }
        override fun onFrameProcessResult(ret: Int) { events += ret }
    }

    /**
     * Polls cond every 5 ms for up to 10 s, then asserts it once more, so a timeout fails the test
     * rather than passing on silently.
     */
    private fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!cond() && System.currentTimeMillis() < end) Thread.sleep(5)
        assertTrue(cond())
    }

    // J148
    @Test
    fun capture() {
        val vm = VideoManager(ctx, false, true)
        val raw = CopyOnWriteArrayList<Int>()
        val sizes = CopyOnWriteArrayList<Int>()
        vm.view = NeteaseView(ctx)
        vm.listener = listener
        // Records width times height for each raw frame; the list is used only to count raw
        // callbacks.
        vm.callback = VideoCallback { data, w, h -> raw += w * h }
        // Records each buffer length and returns 7, which is expected to come back through
        // onFrameProcessResult.
        vm.processor = FrameProcessor { data, w, h -> sizes += data.size; 7 }
        vm.startCapture(64, 48, 15)
        until { sizes.size >= 2 }
        vm.release()
        assertEquals("started", events[0])
        // At least two more raw callbacks than processed frames are expected.
        assertTrue(raw.size >= sizes.size + 2)
        // For 64x48 the processed buffer is 64*48*3/2 = 4608 bytes, the size of one YUV 4:2:0
        // frame.
        assertEquals(64 * 48 * 3 / 2, sizes[0])
        assertTrue(events.contains(7))
        // The first two buffers in yuvFrames must be distinct objects.
        assertNotSame(vm.yuvFrames[0], vm.yuvFrames[1])
    }

    // J149
    @Test
    fun filter() {
        val vm = VideoManager(ctx, true, false)
        vm.setBeautyLevel(3)
        // With no effect attached, a null filter type is expected to be stored as FilterType.none.
        vm.setFilterType(null)
        assertEquals(VideoEffect.FilterType.none, vm.filterType)
        assertEquals(3, vm.beautyLevel)
        val got = mutableListOf<Any?>()
        // Once an effect is attached, filter calls are expected to be forwarded to it, with null
        // still mapped to none.
        vm.effect = object : VideoEffect() {
            override fun setFilterType(type: FilterType?) { got += type }
            override fun setFilterLevel(level: Float) { got += level }
        }
        vm.setFilterType(null)
        vm.setFilterLevel(0.7f)
        assertEquals(listOf<Any?>(VideoEffect.FilterType.none, 0.7f), got)
    }

    // J150
    @Test
    fun snapshot() {
        val vm = VideoManager(ctx, false, false)
        vm.view = NeteaseView(ctx)
        // This request is made while no listener is attached, so the bitmap list at the end holds
        // only the one from the later request.
        vm.snapshotRequested = true
        val n = CopyOnWriteArrayList<Int>()
        vm.processor = FrameProcessor { _, _, _ -> n += 1; 0 }
        vm.startCapture(32, 24, 15)
        // Waits for one processed frame, so the first request has met a frame before the listener
        // is attached.
        until { n.size >= 1 }
        vm.listener = listener
        vm.snapshotRequested = true
        until { events.any { it is Bitmap } }
        vm.release()
        val bmp = events.filterIsInstance<Bitmap>()
        assertEquals(1, bmp.size)
        assertEquals(32, bmp[0].width)
        // The flag is expected to clear itself once the snapshot is delivered.
        assertFalse(vm.snapshotRequested)
        // The processor's result of 0 must never reach onFrameProcessResult, unlike the 7 in
        // capture.
        assertFalse(events.contains(0))
    }
}
