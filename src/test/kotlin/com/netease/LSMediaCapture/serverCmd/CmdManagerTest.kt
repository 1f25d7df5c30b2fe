/*
 * Checks that server commands sent in a heartbeat reply are run in order and reported once as a
 * batch. A local server answers every path and records /report bodies, with /get made slow and
 * /missing returning 404. The second test checks ping output under a non-English default locale.
 */
package com.netease.LSMediaCapture.serverCmd

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CmdManagerTest {
    // J152
    @Test
    fun batch() {
        val reports = LinkedBlockingQueue<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { x ->
            val body = x.requestBody.readBytes()
            if (x.requestURI.path == "/report") reports += String(body)
            // The 300 ms delay keeps the first batch busy while the second heartbeat arrives.
            if (x.requestURI.path == "/get") Thread.sleep(300)
            // A length of -1 sends the headers with no response body.
            x.sendResponseHeaders(if (x.requestURI.path == "/missing") 404 else 200, -1); x.close()
        }
        server.start()
        val b = "http://127.0.0.1:${server.address.port}"
        // Five commands in a fixed order: ping, a slow GET, a GET that gets 404, a POST with
        // fileSize 5000, and a traceroute.
        val resp = """{"code":200,"cmds":[{"cmdName":"ping","params":{"host":"127.0.0.1","wait":0.1,"count":1}},
            {"cmdName":"httpGet","params":{"url":"$b/get","timeout":3000}},{"cmdName":"httpGet","params":{"url":"$b/missing","timeout":3000}},
            {"cmdName":"httpPost","params":{"url":"$b/post","timeout":3000,"fileSize":5000}},{"cmdName":"traceroute","params":{"host":"127.0.0.1"}}]}"""
        val cm = CmdManager.InstanceHolder.instance
        cm.handleHeartResponse(resp, "id1", "tk", "$b/report")
        // Sent at once with the same commands; the assertions below expect only the id1 report and
        // nothing more within a second.
        cm.handleHeartResponse(resp, "id2", "tk", "$b/report")
        val r = JSONObject(reports.poll(30, TimeUnit.SECONDS)!!)
        assertEquals("id1", r.getString("id"))
        assertEquals("tk", r.getString("token"))
        val res = r.getJSONArray("results")
        // Results must keep the order of the commands in the reply.
        assertEquals(listOf("ping", "httpGet", "httpGet", "httpPost", "traceroute"), (0 until res.length()).map { res.getJSONObject(it).getString("cmdName") })
        assertEquals(1, res.getJSONObject(1).getInt("success"))
        assertEquals(0, res.getJSONObject(2).getInt("success"))
        assertEquals("http code: 404", res.getJSONObject(2).getString("error"))
        assertEquals(1, res.getJSONObject(3).getInt("success"))
        assertNull(reports.poll(1, TimeUnit.SECONDS))
        // A heartbeat with code 500 must produce no report.
        cm.handleHeartResponse("""{"code":500,"cmds":[]}""", "id3", "tk", "$b/report")
        assertNull(reports.poll(1, TimeUnit.SECONDS))
        server.stop(0)
    }

    // J152
    @Test
    fun pingCommand() {
        val def = Locale.getDefault()
        // The default locale is switched to German for the ping call and restored in finally, so
        // the other tests keep theirs.
        Locale.setDefault(Locale.GERMANY)
        try {
            val out = CmdManager.excutePing("127.0.0.1", 0.25, 1)
            // Passes if the ping binary is absent ("not found") or the output shows one packet
            // received.
            assertTrue(out, out.contains("not found") || Regex("1 (packets )?received").containsMatchIn(out))
            // An argument that looks like an option instead of a host must give an empty result.
            assertEquals("", CmdManager.excutePing("-f", 1.0, 1))
        } finally {
            Locale.setDefault(def)
        }
    }
}
