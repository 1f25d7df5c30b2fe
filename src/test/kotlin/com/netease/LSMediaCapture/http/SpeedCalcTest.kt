/*
 * Tests the upload speed test against a local HTTP server that serves the GSLB list, the /ws
 * lookup, the upload target, a slow endpoint and the report sink. Each test gets its own server
 * and helper, because JUnit creates a new instance per test; the helper's message handler feeds a
 * queue that the tests read. speedTest checks a non-blocking run end to end, and
 * blockingAndFailure covers the blocking mode, two overlapping runs and a run whose lookup fails.
 */
package com.netease.LSMediaCapture.http

import com.netease.LSMediaCapture.Proxy.lsGslbHttpClient
import com.netease.LSMediaCapture.SpeedCalcReporter
import com.netease.LSMediaCapture.http.SpeedCalcThread.SpeedCalcFunc.SPEED_CALC_FUNC_FILEUPLOAD
import com.netease.LSMediaCapture.lsMessageHandler
import com.netease.LSMediaCapture.util.sys.AndroidDeviceUtil
import com.netease.nim.zjdsp.TestApp
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SpeedCalcTest {
    private val reports = LinkedBlockingQueue<String>()
    /**
     * Volatile because the server thread increments it while the test thread polls it.
     */
    @Volatile private var slowHits = 0
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        val up = "127.0.0.1:${address.port}/up"
        // Registers a path that queues /report bodies and replies 200 with the given answer.
        fun on(path: String, answer: () -> String) = createContext(path) { x ->
            val body = x.requestBody.readBytes().toString(Charsets.UTF_8)
            if (path == "/report") reports += body
            val b = answer().toByteArray()
            // The length is taken from the encoded bytes, so it stays right for any answer.
            x.sendResponseHeaders(200, b.size.toLong()); x.responseBody.use { it.write(b) }
        }
        // Two entries: an HTTP one pointing at /up, and a WANGSU rtmp one marked useHttpDns.
        on("/gslb") { """[{"cdnType":"NETEASE","url":"http://$up","ip":"127.0.0.1"},{"cdnType":"WANGSU","url":"rtmp://cdn/live","useHttpDns":true}]""" }
        // The /ws reply is the bare /up address on its first line, then a line of 1500 'x'
        // characters.
        on("/ws") { "$up\n" + "x".repeat(1500) + "\n" }
        on("/up") { "" }
        // Each hit is counted and held for one second, long enough for a second run to start while
        // the first is busy.
        on("/slow") { slowHits++; Thread.sleep(1000); "" }
        on("/report") { "" }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val msgs = LinkedBlockingQueue<Pair<Int, Any?>>()
    /**
     * The GSLB, /ws and report URLs are global settings, pointed here at this test's server each
     * time a test instance is made.
     */
    private val helper = SpeedCalcHelper(SPEED_CALC_FUNC_FILEUPLOAD, AndroidDeviceUtil(RuntimeEnvironment.getApplication())).also {
        it.messageHandler = lsMessageHandler { what, obj -> msgs += what to obj }
        lsGslbHttpClient.gslbUrl = "$base/gslb"
        CdnServerUrls.wangsuUrl = "$base/ws"
        SpeedCalcReporter.reportUrl = "$base/report"
    }

    /**
     * Stops the server after each test so its port is freed.
     */
    @After
    fun stop() = server.stop(0)

    // J151
    @Test
    fun speedTest() {
        val url = "http://localhost:${server.address.port}/up?s=1"
        helper.startSpeedCalc(url, 20000, false)
        // Waits up to 20 seconds for the first handler message, then takes it.
        val (what, text) = msgs.also { TestApp.waitUntil(20000) { it.isNotEmpty() } }.poll()!!
        // The test expects message 44 for a successful non-blocking run, with text giving host,
        // speed in KB/s and DNS time.
        assertEquals(44, what)
        assertTrue(text as String, Regex("127.0.0.1: speed: [\\d.]+KB/s, dns: \\d+").containsMatchIn(text))
        // Three results are expected: the HTTP GSLB entry, the bare /ws address, and the original
        // URL with wsHost=localhost appended.
        assertEquals(setOf("http://127.0.0.1:${server.address.port}/up", "127.0.0.1:${server.address.port}/up",
            "http://127.0.0.1:${server.address.port}/up?s=1&wsHost=localhost"), helper.results.map { it.url }.toSet())
        // The report carries the tested URL and all three results.
        val report = JSONObject(reports.poll(5, TimeUnit.SECONDS)!!)
        assertEquals(url, report.getString("url"))
        assertEquals(3, report.getJSONArray("results").length())
        // The cache returns the first result for the tested URL and nothing for any other URL.
        assertEquals(helper.results[0].url, helper.getCachedResult(url)!!.url)
        assertNull(helper.getCachedResult("$url&b"))
    }

    // J151
    @Test
    fun blockingAndFailure() {
        var err: Throwable? = null
        // Uncaught errors from worker threads are kept so the failure message can show them.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> err = e }
        val t = Thread { helper.startSpeedCalc("http://localhost:${server.address.port}/up?s=2", 1000, true) }
        t.start(); TestApp.waitUntil(30000) { !t.isAlive }
        assertFalse("blocked: $err ${err?.stackTrace?.take(6)}", t.isAlive)
        // A blocking run fills results but posts no handler message.
        assertEquals(3, helper.results.size)
        assertTrue(msgs.isEmpty())
        // A second start while the first blocking run is still going: both callers wake.
        val runs = listOf("a", "b").map { Thread { helper.startSpeedCalc("http://localhost:${server.address.port}/slow?s=$it", 1000, true) }.apply { isDaemon = true } }
        // The second run starts only after the first has reached /slow, so the two are sure to
        // overlap.
        runs[0].start(); TestApp.waitUntil(10000) { slowHits > 0 }; runs[1].start()
        assertTrue(TestApp.waitUntil(30000) { runs.none { it.isAlive } })
        // The GSLB lookup now hits a path with no handler and the target port 1 is unreachable, so
        // the test expects message 45, no results and nothing cached.
        lsGslbHttpClient.gslbUrl = "$base/none"
        helper.startSpeedCalc("http://127.0.0.1:1/up?s=3", 1000, false)
        assertEquals(45, msgs.also { TestApp.waitUntil(20000) { it.isNotEmpty() } }.poll()!!.first)
        assertNull(helper.results)
        assertNull(helper.getCachedResult("http://127.0.0.1:1/up?s=3"))
    }
}
