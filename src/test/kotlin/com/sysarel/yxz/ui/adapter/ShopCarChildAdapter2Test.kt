/*
 * Robolectric test of ShopCarChildAdapter2 over three cart items. It checks which calls reach the
 * ModifyCountListener for a quantity decrease, a commit of the flagged items, and selecting all
 * and then none, and that deselecting clears every item's flag.
 */
package com.sysarel.yxz.ui.adapter

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.netease.nim.zjdsp.R
import com.sysarel.appui.model.bean.GoodCarBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShopCarChildAdapter2Test {
    private fun car(id: String, price: Double, num: Int) = GoodCarBean("s2", "g", "", "蛋糕", num, price, "c", "6寸", 0.0, 0.0, id,
        null, null, null, null, null, null, null, null, false, 1)

    @Test // J133
    fun cartItems() {
        val act = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val l = listOf(car("7", 12.5, 3), car("9", 2.0, 1), car("11", 1.0, 1))
        val a = ShopCarChildAdapter2(act, l)
        val row = a.getView(0, null, FrameLayout(act))
        // This click comes before a listener is set, so the recorded list cannot include it and
        // starts with the later minus click.
        row.findViewById<android.view.View>(R.id.iv_goods_add).performClick()
        val got = mutableListOf<Any>()
        a.setModifyCountListener(object : ShopCarChildAdapter2.ModifyCountListener {
            override fun onChangeNum(pos: Int, add: Int) { got += "num $pos $add" }
            override fun onCheckBoxStatus(pos: Int, isChecked: Boolean) {}
            override fun onTotalPrice(price: Double, num: Int, isAllChecked: Boolean) { got.add(listOf(price, num, isAllChecked)) }
            override fun onCommit(tag: String, ids: String, array: ArrayList<GoodCarBean>) { got.add(listOf(tag, ids, array)) }
        })
        row.findViewById<android.view.View>(R.id.iv_goods_jian).performClick()
        l[0].isSelect = true; l[1].isSelect = true
        a.commit("order")
        a.selectAll(true)
        a.selectAll(false)
        // Worked select-all total: 12.5 × 3 + 2.0 × 1 + 1.0 × 1 = 40.5 over 3 + 1 + 1 = 5 pieces.
        // The commit carries ids 7 and 9, the two items flagged before it.
        assertEquals(listOf("num 0 -1", listOf("order", "7,9", l.take(2)), listOf(40.5, 5, true), listOf(0.0, 0, false)), got)
        assertEquals(false, l.any { it.isSelect })
    }
}
