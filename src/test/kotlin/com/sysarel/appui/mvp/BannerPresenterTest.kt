/*
 * Drives BannerPresenter against the backend TestApp starts and collects every list handed to the
 * view. Type 1 is expected to give two banners, the first with typePosition g1. Type 9 is expected
 * to give an empty list, still delivered through onBannerSuccess.
 */
package com.sysarel.appui.mvp

import com.netease.nim.zjdsp.TestApp
import com.sysarel.appui.network.entity.BannerBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerPresenterTest {
    @Test // J143
    fun banners() {
        TestApp.login()
        val got = mutableListOf<List<BannerBean>>()
        val v = object : BannerContact.IView, BaseView {
            override fun onBannerSuccess(list: List<BannerBean>) { got += list }
            override fun showLoading() {}
            override fun hideLoading() {}
            override fun onFailure() {}
        }
        // Each request's answer is awaited before the next call, so got holds type 1's list before
        // type 9's.
        BannerPresenter(v).getBannerData(1)
        assertTrue(TestApp.waitUntil { got.size == 1 })
        BannerPresenter(v).getBannerData(9)
        assertTrue(TestApp.waitUntil { got.size == 2 })
        assertEquals(listOf(listOf(2, "g1"), listOf(0, null)), got.map { listOf(it.size, it.firstOrNull()?.typePosition) })
    }
}
