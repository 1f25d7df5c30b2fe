/*
 * Exercises the registration screen under Robolectric against the shared test backend: the
 * SMS-code button with its captcha dialog and countdown, the two show-password checkboxes, and the
 * order in which the submit button checks its fields. Each test drives the activity only through
 * view clicks and text changes. It then reads the latest toast or view state, advancing the main
 * looper by hand wherever the code relies on delayed callbacks.
 */
package com.sysarel.appui.ui.activity

import android.os.Looper
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.TestApp
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RegistActivityTest {
    private val ctl = Robolectric.buildActivity(RegistActivity::class.java)
    /**
     * Reads TestApp.backend before setting up the controller, so the backend is initialised before
     * the activity is created and resumed.
     */
    private val a by lazy { TestApp.backend; ctl.setup().get() }
    private fun tv(id: Int) = a.findViewById<TextView>(id)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun captcha(): View = ShadowDialog.getLatestDialog().findViewById(R.id.captcha_view)

    @Test // J6
    fun smsCode() {
        tv(R.id.tv_code).performClick()
        assertEquals("请输入手机号码", toast())
        tv(R.id.et_phone).text = "13900000001"
        tv(R.id.tv_code).performClick()
        // A long click on the captcha view is the failing path and gives the "验证失败" toast; a plain
        // click passes it.
        captcha().let { shadowOf(it).onLongClickListener.onLongClick(it) }
        assertEquals("验证失败", toast())
        captcha().performClick()
        assertEquals("验证成功", toast())
        // The SMS is only recorded by the backend after a passed captcha, so the test waits for it
        // before checking the countdown.
        assertTrue(TestApp.waitUntil { TestApp.backend.sms("13900000001", 1) != null })
        // One second of looper time leaves one tick of the countdown, so the label reads like
        // "59s", which matches 5\ds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(tv(R.id.tv_code).text.matches(Regex("5\\ds")))
        assertFalse(tv(R.id.tv_code).isClickable)
        // Sixty more seconds run the countdown out and restore the original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("获取验证码", tv(R.id.tv_code).text.toString())
        tv(R.id.tv_code).performClick()
        captcha().performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // A countdown is started again, and the activity is destroyed while it runs; the button
        // must then be reset and clickable.
        ctl.pause().stop().destroy()
        assertEquals("获取验证码", tv(R.id.tv_code).text.toString())
        assertTrue(tv(R.id.tv_code).isClickable)
    }

    @Test // J7
    fun showPasswords() {
        // Each checkbox is paired with the password field it controls. Checking it shows plain
        // text, and unchecking it masks the field again.
        for ((box, field) in listOf(R.id.checkboxPwd to R.id.et_pwd, R.id.checkboxPwdPay to R.id.et_pay_pwd)) {
            a.findViewById<CheckBox>(box).isChecked = true
            assertTrue(tv(field).transformationMethod is HideReturnsTransformationMethod)
            a.findViewById<CheckBox>(box).isChecked = false
            assertTrue(tv(field).transformationMethod is PasswordTransformationMethod)
        }
    }

    @Test // J8
    fun submit() {
        val phone = "13900000002"
        tv(R.id.tv_login).performClick()
        assertEquals("请勾选用户使用协议！", toast())
        a.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        // Each click reports the first empty field, and filling it moves the check to the next
        // one. The order is phone, login password, SMS code, invite code. The "1" code is a
        // placeholder and is replaced by the real SMS below.
        for ((id, value, msg) in listOf(Triple(R.id.et_phone, phone, "请输入手机号码"), Triple(R.id.et_pwd, "654321", "请输入登录密码"),
                Triple(R.id.et_code, "1", "请输入短信验证码"), Triple(R.id.et_invite, "ZJ0001", "请输入邀请码"))) {
            tv(R.id.tv_login).performClick()
            assertEquals(msg, toast())
            tv(id).text = value
        }
        tv(R.id.tv_code).performClick()
        captcha().performClick()
        assertTrue(TestApp.waitUntil { TestApp.backend.sms(phone, 1) != null })
        tv(R.id.et_code).text = TestApp.backend.sms(phone, 1)
        tv(R.id.tv_login).performClick()
        // A successful registration closes the activity. The new phone and password must then be
        // able to log in.
        assertTrue(TestApp.waitUntil { a.isFinishing })
        assertTrue(TestApp.login(phone, "654321").isNotEmpty())
    }
}
