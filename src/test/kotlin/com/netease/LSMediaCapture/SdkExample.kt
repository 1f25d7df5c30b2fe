/*
 * Drives the streaming SDK once from a Robolectric test against a local HTTP server, printing
 * outcomes instead of asserting them. The server stands in for the GSLB lookup, the push target
 * and every report endpoint; the queue of report bodies is how each step waits for its
 * asynchronous result. Steps run in a fixed order: speed test, server commands, server stop, then
 * camera capture and native library loading, which need no server.
 */
package com.netease.LSMediaCapture

import android.graphics.Bitmap
import com.netease.LSMediaCapture.Proxy.lsGslbHttpClient
import com.netease.LSMediaCapture.http.SpeedCalcHelper
import com.netease.LSMediaCapture.http.SpeedCalcThread.SpeedCalcFunc
import com.netease.LSMediaCapture.serverCmd.CmdManager
import com.netease.LSMediaCapture.util.Utils
import com.netease.LSMediaCapture.util.sys.AndroidDeviceUtil
import com.netease.LSMediaCapture.video.FrameProcessor
import com.netease.LSMediaCapture.video.VideoManager
import com.netease.vcloud.video.render.NeteaseView
import com.sun.net.httpserver.HttpServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The streaming SDK part against local servers: speed test, server commands, camera capture, library loading. */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @Test
    fun run() {
        val ctx = RuntimeEnvironment.getApplication()
        val reports = LinkedBlockingQueue<String>()
        // Port 0 lets the system pick a free port, which base then reads back.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        // Paths ending in "report" are queued for the steps below to wait on; /gslb answers with
        // one server entry pointing back at this server's /push, and any other path gets "ok".
        server.createContext("/") { x ->
            val body = String(x.requestBody.readBytes())
            if (x.requestURI.path.endsWith("report")) reports += "${x.requestURI.path}: $body"
            val out = if (x.requestURI.path == "/gslb") """[{"cdnType":"NETEASE","url":"$base/push","ip":"127.0.0.1"}]""" else "ok"
            // out.length is used as the byte count, which matches only because every reply here is
            // ASCII.
            x.sendResponseHeaders(200, out.length.toLong()); x.responseBody.use { it.write(out.toByteArray()) }
        }
        server.start()
        // Both SDK endpoints are pointed at the local server before any step runs.
        lsGslbHttpClient.gslbUrl = "$base/gslb"
        SpeedCalcReporter.reportUrl = "$base/speedreport"

        val helper = SpeedCalcHelper(SpeedCalcFunc.SPEED_CALC_FUNC_FILEUPLOAD, AndroidDeviceUtil(ctx))
        val url = "http://localhost:${server.address.port}/live?s=1"
        // The blocking speed test runs on its own thread, and join stops waiting after 30 seconds
        // so a stuck test cannot hang the run.
        Thread { helper.startSpeedCalc(url, 200_000, true) }.apply { start(); join(30000) }
        // poll waits up to 5 seconds and prints null if no report arrived.
        println("Speed test (blocking), reported: ${reports.poll(5, TimeUnit.SECONDS)}")
        println("  best: ${helper.getCachedResult(url)?.url}")

        CmdManager.InstanceHolder.instance.handleHeartResponse(
            """{"code":200,"cmds":[{"cmdName":"httpGet","params":{"url":"$base/probe","timeout":3000}},{"cmdName":"ping","params":{"host":"127.0.0.1","wait":0.2,"count":1}}]}""",
            "r1", "tk", "$base/cmdreport")
        println("Server commands: ${reports.poll(20, TimeUnit.SECONDS)}")
        server.stop(0)

        val vm = VideoManager(ctx, true, true)
        val frames = LinkedBlockingQueue<String>()
        vm.view = NeteaseView(ctx)
        // Each frame is recorded as its size and byte count, and 0 is returned as the processing
        // result.
        vm.processor = FrameProcessor { data, w, h -> frames += "${w}x$h, ${data.size} bytes"; 0 }
        vm.listener = object : VideoEventListener {
            override fun onCameraError() {}
            override fun onCameraSwitched(isFront: Boolean) {}
            override fun onCameraStarted() = println("Camera started")
            override fun onSnapshot(bitmap: Bitmap) = println("Snapshot ${bitmap.width}x${bitmap.height}")
            override fun onFrameProcessResult(ret: Int) {}
        }
        // The snapshot is requested before capture starts, so it can be taken from the first
        // frames.
        vm.snapshotRequested = true
        vm.startCapture(320, 240, 15)
        println("Processed frame: ${frames.poll(10, TimeUnit.SECONDS)}")
        // Released after the first frame or after the 10-second wait, whichever comes first.
        vm.release()

        try {
            // An UnsatisfiedLinkError is printed instead of failing the run.
            Utils.loadLibrary(ctx, "livestreaming")
            println("Library livestreaming loaded")
        } catch (e: UnsatisfiedLinkError) {
            println("Library: ${e.message}")
        }
    }
}
