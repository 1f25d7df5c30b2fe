/*
 * Robolectric tests that a full logout clears the cached session and sends the user to the login
 * screen. The logout is started either directly through LoginOutUtil.Out or by a rejected token
 * during a TaskTimerPresenter request. session() fills the cached fields first. assertLoggedOut()
 * checks that they are reset and that the next started activity uses the login action with the
 * new-task and clear-top flags.
 */
package com.sysarel.library.utils

import android.content.Intent
import com.netease.nim.zjdsp.TestApp
import com.sysarel.appui.mvp.login.TaskTimerContract
import com.sysarel.appui.mvp.login.TaskTimerPresenter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginOutUtilTest {
    private fun session() {
        PreferenceCache.putToken("t"); PreferenceCache.putCustomerID("u1"); PreferenceCache.putAccId("a")
        PreferenceCache.putShareUrl("s"); PreferenceCache.putWatchSeconds(5); PreferenceCache.putWatchDate("d")
    }

    private fun assertLoggedOut() {
        assertEquals("", PreferenceCache.getToken())
        assertNull(PreferenceCache.getCustomerId())
        assertNull(PreferenceCache.getAccId())
        assertNull(PreferenceCache.getWatchDate())
        assertEquals(0, PreferenceCache.getWatchSeconds())
        val i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.sysarel.zjdsp.ui.activity.LoginActivity", i.action)
        // Masking with the two flags lets the intent carry other flags too; only these two must be
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, i.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    @Test // J153
    fun loginExpired() {
        // TestApp.backend is read only for its side effect, before any request is sent.
        TestApp.backend
        session()
        // Overwriting the token after session() makes the request carry a token the test expects
        // to be refused. onTodayCount therefore fails the test if it is ever reached.
        PreferenceCache.putToken("bad")
        TaskTimerPresenter(object : TaskTimerContract.IView {
            override fun onTodayCount(count: Int) = fail()
            override fun showLoading() {}
            override fun hideLoading() {}
            override fun onFailure() {}
        }).getTodayCount()
        assertTrue(TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "账号失效，请重新登录！" })
        assertLoggedOut()
    }

    @Test // J154
    fun logOut() {
        session()
        LoginOutUtil.Out()
        assertLoggedOut()
        // A direct logout is expected to show no toast, unlike the expired-token path.
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
