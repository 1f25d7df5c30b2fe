/*
 * Robolectric tests for the toast helpers and the number and date formatting helpers. messages
 * checks that empty-looking text shows no toast, and that each exception type maps to its own
 * message. formats checks decimal output and date output in a fixed time zone.
 */
package com.sysarel.appui.kotlinutil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ToolTest {
    @Test // J144
    fun messages() {
        // null, whitespace and the literal text "null" all show no toast.
        listOf(null, " ", "null").forEach { toast(it) }
        assertNull(ShadowToast.getLatestToast())
        // Each toast's text is read right after it is shown, so the list keeps the order of the
        // exceptions.
        val shown = listOf(UnknownHostException(), SocketTimeoutException(), ConnectException(), IllegalStateException()).map {
            toast(it); ShadowToast.getTextOfLatestToast()
        }
        assertEquals(listOf("找不到访问地址", "请求超时", "连接失败", "运行超时"), shown)
    }

    @Test // J145
    fun formats() {
        assertEquals(listOf("10000000", "1.50000000", "0.13", "2.50", "0.00"),
            listOf(1.0E7.doubleToStr(), 1.5.doubleToStr_8(), 0.126.double_2, "2.5".double_2, "x".double_2))
        val tz = TimeZone.getDefault()
        // Pins GMT+8 so that 1,700,000,000,000 ms, which is 22:13:20 UTC, prints as 06:13:20 the
        // next day. The old zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"))
        try { assertEquals("2023-11-15 06:13:20", 1_700_000_000_000L.formatDateTime()) } finally { TimeZone.setDefault(tz) }
    }
}
