package com.netease.nim.zjdsp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.sysarel.library.utils.PreferenceCache
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The backend stand-in, started once per JVM; the app's base URL points at it. */
object TestApp {
    val backend: Backend by lazy {
        Backend.start(0).also { System.setProperty("api.baseUrl", "http://127.0.0.1:${it.port()}/") }
    }

    /** Runs the main looper until cond holds (network answers arrive on other threads). */
    fun waitUntil(timeoutMs: Long = 5000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return true
            Thread.sleep(10)
        }
        return cond()
    }

    /** Logs in through the app's login screen; returns the token it stored. */
    fun login(phone: String = "13800000000", password: String = "123456"): String {
        backend
        val login = Robolectric.buildActivity(com.sysarel.zjdsp.ui.activity.LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.et_phone).text = phone
        login.findViewById<TextView>(R.id.et_password).text = password
        login.findViewById<View>(R.id.tv_login).performClick()
        waitUntil { login.isFinishing }
        return PreferenceCache.getToken()
    }

    /** Every visible text on the screen, in layout order. */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }
}
