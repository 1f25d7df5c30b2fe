/*
 * Robolectric test that shows a HomePagePopup over a bare AppCompatActivity, with a notice whose
 * text has bold markup around "Hi". It checks the rendered text and its bold span, that the first
 * child is centred, and that tapping tv_3 detaches the popup.
 */
package com.sysarel.appui.ui.widget

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.netease.nim.zjdsp.R
import com.sysarel.appui.mvp.mine.NoticeBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomePagePopupTest {
    @Test // J130
    fun notice() {
        val a = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val p = HomePagePopup(a, NoticeBean("<b>Hi</b> all"))
        p.show()
        val t = p.findViewById<TextView>(R.id.tv_2).text as Spanned
        assertEquals("Hi all", t.toString())
        // Offsets 0 to 2 cover "Hi". single() fails if the bold markup yields no StyleSpan there
        // or more than one.
        assertEquals(Typeface.BOLD, t.getSpans(0, 2, StyleSpan::class.java).single().style)
        assertEquals(Gravity.CENTER, (p.getChildAt(0).layoutParams as FrameLayout.LayoutParams).gravity)
        p.findViewById<TextView>(R.id.tv_3).performClick()
        assertNull(p.parent)
    }
}
