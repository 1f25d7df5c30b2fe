/*
 * Robolectric tests of LoginActivity, where open() fills phone and password and taps login. A
 * correct password is expected to finish the activity, cache token, customer id, account id, phone
 * and shop id, and start MainActivity. A wrong password must show the error toast, keep the
 * activity open and leave the token empty.
 */
package com.sysarel.zjdsp.ui.activity

import android.view.View
import android.widget.TextView
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import com.sysarel.appui.ui.activity.MainActivity
import com.sysarel.appui.ui.activity.RegistActivity
import com.sysarel.library.utils.PreferenceCache
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private fun open(phone: String, pwd: String): LoginActivity {
        // TestApp.backend is read only for its side effect, before the login request is sent.
        TestApp.backend
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.findViewById<TextView>(R.id.et_phone).text = phone
        a.findViewById<TextView>(R.id.et_password).text = pwd
        a.findViewById<View>(R.id.tv_login).performClick()
        return a
    }

    @Test // J5
    fun login() {
        val a = open("13800000000", "123456")
        assertTrue(TestApp.waitUntil { a.isFinishing })
        assertTrue(PreferenceCache.getToken().isNotEmpty())
        assertEquals(listOf("u1", "ZJ0001", "13800000000", "s1"),
            listOf(PreferenceCache.getCustomerId(), PreferenceCache.getAccId(), PreferenceCache.getPhone(), PreferenceCache.getShopId()))
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The register link is checked on the same activity; its launch is read after
        // MainActivity's has been taken off the queue.
        a.findViewById<View>(R.id.tv_regist).performClick()
        assertEquals(RegistActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test // J5
    fun wrongPassword() {
        val a = open("13800000000", "000000")
        assertTrue(TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "账号或密码错误" })
        assertFalse(a.isFinishing)
        assertEquals("", PreferenceCache.getToken())
    }
}
