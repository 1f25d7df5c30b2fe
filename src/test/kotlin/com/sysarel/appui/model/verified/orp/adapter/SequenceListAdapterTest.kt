/*
 * Checks that SequenceListAdapter shows a label for each action code and leaves unknown codes as
 * given. It also checks that clicks are reported by position and that null data empties the
 * adapter. The adapter sits in a RecyclerView that is measured and laid out by hand.
 */
package com.sysarel.appui.model.verified.orp.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.zjdsp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SequenceListAdapterTest {
    @Test // J132
    fun actions() {
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val a = SequenceListAdapter(act, listOf("BLINK", "NOD", "X", "MOUTH", "YAW"))
        // The 20000 px height keeps all five rows laid out at once, so getChildAt(0..4) matches
        // adapter positions.
        val rv = RecyclerView(act).apply { layoutManager = LinearLayoutManager(act); adapter = a; measure(0, 0); layout(0, 0, 1080, 20000) }
        assertEquals(listOf("眨眨眼", "点点头", "X", "张张嘴", "摇摇头"), (0..4).map { rv.getChildAt(it).findViewById<TextView>(R.id.id_tv_content).text.toString() })
        // The first row's right icon is hidden but still takes up its space.
        assertEquals(View.INVISIBLE, rv.getChildAt(0).findViewById<View>(R.id.id_iv_right).visibility)
        var hit = -1
        a.setOnClickListener { hit = it }
        rv.getChildAt(2).performClick()
        assertEquals(2, hit)
        // Null is treated as an empty list.
        a.refreshData(null)
        assertEquals(0, a.itemCount)
    }
}
