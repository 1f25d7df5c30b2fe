/*
 * Tests for the native library loader and the UI kit start-up. loadLibrary puts empty .so files in
 * the app's private lib directory, so no file there can load. It then checks the text of the
 * UnsatisfiedLinkError that Utils.loadLibrary throws. uiKit checks NimUIKit's state before and
 * after init.
 */
package com.netease.LSMediaCapture.util

import android.content.Context
import android.os.Build
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val ctx = RuntimeEnvironment.getApplication()

    // J146
    @Test
    fun loadLibrary() {
        // The message checked below must not name this lib-prefixed file.
        File(ctx.getDir("lib", Context.MODE_PRIVATE), "libt5none_arm64-v8a.so").writeText("")
        val e = assertThrows(UnsatisfiedLinkError::class.java) { Utils.loadLibrary(ctx, "t5none") }
        assertTrue(e.message, e.message!!.startsWith("Can not load t5none library."))
        // The ABI list is expected to be each supported ABI followed by a space, between "[ " and
        // "]". For example, arm64-v8a and armeabi-v7a give "Supported ABI[ arm64-v8a armeabi-v7a
        // ]".
        assertTrue(e.message!!.contains("Supported ABI[ " + Build.SUPPORTED_ABIS.joinToString("") { "$it " } + "]"))
        assertFalse(e.message!!.contains("libt5none_arm64-v8a.so"))
        // A file named without the lib prefix is expected to appear in the available-library list
        // of the next error.
        File(ctx.getDir("lib", Context.MODE_PRIVATE), "t5none_x86.so").writeText("")
        assertTrue(assertThrows(UnsatisfiedLinkError::class.java) { Utils.loadLibrary(ctx, "t5none") }
            .message!!.contains("Available library[ t5none_x86.so ]"))
    }

    // J147
    @Test
    fun uiKit() {
        assertNull(NimUIKit.getAccount())
        NimUIKit.init(ctx)
        assertSame(ctx, NimUIKit.getContext())
        assertTrue(File(ctx.filesDir, "log").isDirectory)
    }
}
