/*
 * Renders each list adapter's rows in a real RecyclerView under Robolectric and checks the text,
 * visibility, images and child-click callbacks of chosen rows. rows() attaches an adapter to a
 * RecyclerView inside a started activity and forces one measure and one tall layout pass, so rows
 * exist as child views. v() and t() then read those children by row index and view id. good()
 * builds a GoodBean with fixed values and varies only part, rel and warrant, so each test shows
 * how an adapter branches on those three inputs.
 */
package com.sysarel.appui.ui.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.zjdsp.R
import com.sysarel.appui.model.bean.GoodBean
import com.sysarel.appui.model.bean.TeamBean
import com.sysarel.appui.mvp.mine.ProfitListBean
import com.sysarel.appui.network.entity.CoinAssetBean
import com.sysarel.appui.network.entity.ProfitDetailBean
import com.sysarel.appui.network.entity.RateListBean
import com.sysarel.appui.network.entity.ReChargeBillBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RowAdaptersTest {
    /**
     * Built lazily and only once per test instance, so every RecyclerView made in one test shares
     * the same started activity as its context.
     */
    private val act by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    /**
     * Nothing draws these views, so the explicit measure and layout are what create the row
     * children. The 20000-pixel height fits every list here, so all rows are laid out at once.
     */
    private fun rows(a: RecyclerView.Adapter<*>) = RecyclerView(act).apply {
        layoutManager = LinearLayoutManager(act); adapter = a; measure(0, 0); layout(0, 0, 1080, 20000)
    }
    /**
     * i is a child index, not an adapter position. The two match only because rows() lays out from
     * the top with no scrolling.
     */
    private fun RecyclerView.v(i: Int, id: Int) = getChildAt(i).findViewById<View>(id)
    /**
     * Returns the texts in the order the ids are given. It throws ClassCastException if an id does
     * not resolve to a TextView.
     */
    private fun RecyclerView.t(i: Int, vararg ids: Int) = ids.map { (v(i, it) as TextView).text.toString() }
    /**
     * The 199.0 price and the 10.0 amount are the numbers behind the formatted strings asserted
     * below. warrant defaults to "2" and may be null.
     */
    private fun good(part: Int, rel: Int, warrant: String? = "2") = GoodBean("g", "鞋", null, 199.0, 299.0, 12, part, warrant, 10.0, rel, 0, null, null)

    @Test // J122
    fun myGoods() {
        val a = MyGoodsAdapter(R.layout.item_my_goods, mutableListOf(good(1, 0), good(5, 1, null), good(2, 1)))
        val rv = rows(a)
        // Row 0 (part 1, rel 0) shows every price line, with two decimals and their prefixes, and
        // the 上架 button.
        assertEquals(listOf("鞋", "￥199.00", "￥消费金10.00", "权证2.00个", "上架"),
            rv.t(0, R.id.tv_good_name, R.id.tv_good_price, R.id.tv_good_price1, R.id.tv_good_price2, R.id.tv_order_pay))
        // Row 1 has a null warrant, which renders as 0.00 under the locked wording instead of
        // failing. With rel 1 its button reads 下架.
        assertEquals(listOf("锁定权证0.00个", "下架"), rv.t(1, R.id.tv_good_price2, R.id.tv_order_pay))
        assertEquals(View.GONE, rv.v(1, R.id.tv_good_price1).visibility)
        // With part 2 the price is split: 189.00 is the 199.00 price minus the 10.00 amount shown
        // in front of it.
        assertEquals(listOf("消费金10.00 + ￥189.00"), rv.t(2, R.id.tv_good_price2))
        val hits = mutableListOf<Pair<Int, Int>>()
        // Records each child click as a (view id, adapter position) pair, in click order.
        a.setOnItemChildClickListener { _, v, p -> hits += v.id to p }
        // Clicks row 2's button and the view with the raw id in row 0. Each click must reach the
        // listener with its own row's position.
        rv.v(2, R.id.tv_order_pay).performClick(); rv.v(0, 2131298965).performClick()
        assertEquals(listOf(R.id.tv_order_pay to 2, 2131298965 to 0), hits)
    }

    @Test // J123
    fun myShopGoods() {
        // Builds one list per first-argument value 1 to 4, each in its own RecyclerView, and keeps
        // only row 0's button.
        val b = listOf(1, 2, 3, 4).map { rows(MyShopGoodsAdapter(it, R.layout.item_my_shop_goods, mutableListOf(good(1, 0)))).v(0, R.id.button) as TextView }
        // Values 1 and 3 label the button 上架 and value 2 labels it 下架. Value 4 hides the button
        // instead.
        assertEquals(listOf("上架", "下架", "上架"), b.take(3).map { it.text.toString() })
        assertEquals(View.GONE, b[3].visibility)
        // The goods name is bound whatever the first argument is.
        assertEquals("鞋", rows(MyShopGoodsAdapter(2, R.layout.item_my_shop_goods, mutableListOf(good(1, 0)))).t(0, R.id.tv_good_name)[0])
    }

    @Test // J80
    fun teamAvatar() {
        // The first TeamBean field is null, so the row must fall back to a default avatar.
        val rv = rows(TeamAdapter(R.layout.item_team, mutableListOf(TeamBean(null, "阿强", 3, "t", 5.0, 0.0, 0))))
        val head = rv.v(0, R.id.head_image) as ImageView
        head.setImageResource(R.mipmap.ic_nan) // as if another member's avatar had come into this row
        // Rebinding with a payload and laying out again binds row 0 once more onto the same view.
        // The bind must reset the image rather than leave the one set above.
        rv.adapter!!.notifyItemChanged(0, "rebind"); rv.measure(0, 0); rv.layout(0, 0, 1080, 20000)
        // createdFromResId gives the resource the current drawable was loaded from.
        assertEquals(R.mipmap.ic_head, shadowOf(head.drawable).createdFromResId)
    }

    @Test // J124
    fun category() {
        // Names and icons are parallel lists matched by index, so row 1 pairs 服装 with ic_nan.
        val rv = rows(OptimizationCategoryAdapter(mutableListOf("鞋", "服装"), listOf(R.mipmap.ic_head, R.mipmap.ic_nan)))
        assertEquals(listOf("鞋", "服装"), (0..1).map { rv.t(it, R.id.item_text)[0] })
        assertEquals(R.mipmap.ic_nan, shadowOf((rv.v(1, R.id.item_icon) as ImageView).drawable).createdFromResId)
    }

    @Test // J125
    fun product() {
        // copy() changes only the price to 9.9 and height to 300. The height is applied to the
        // product image's layout params.
        val rv = rows(OptimizationProductAdapter(R.layout.item_shop_product, mutableListOf(good(1, 1).copy(goodsPrice = 9.9, height = 300))))
        assertEquals(300, rv.v(0, R.id.iv_product_logo).layoutParams.height)
        // 9.9 prints as 9.90 and the 299.0 old price as 299.00. The count of 12 is embedded in the
        // sold-count sentence.
        assertEquals(listOf("12人已经购买", "鞋", "9.90", "299.00"), rv.t(0, R.id.tv_sell_num, R.id.tv_product_name, R.id.tv_product_price, R.id.tv_product_old_price))
        // The old price must be drawn struck through.
        assertTrue((rv.v(0, R.id.tv_product_old_price) as TextView).paint.flags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
    }

    @Test // J126
    fun profit() {
        // The order of these ids is the order of the expected strings below.
        val ids = intArrayOf(R.id.tv_createTime, R.id.tv_profitMoney, R.id.tv_profitRemark, R.id.tv_sourceInviteCode)
        // The second record has a negative amount and a null invite code.
        val d = rows(ProfitDetailAdapter(R.layout.item_profit, mutableListOf(ProfitDetailBean.Record("2023-01-01", 5.0, "分红", "A1"),
            ProfitDetailBean.Record("2023-01-02", -2.0, "提现", null))))
        val l = rows(ProfitListAdapter(R.layout.item_profit, mutableListOf(ProfitListBean("2023-01-01", 5.0, "分红", "A1"))))
        // A positive amount gets an explicit "+" and a non-null code is prefixed with 来源.
        assertEquals(listOf("2023-01-01", "+5.0", "分红", "来源: A1"), d.t(0, *ids))
        // The negative amount keeps only its own minus sign, and a null code gives empty text
        // rather than a label.
        assertEquals(listOf("2023-01-02", "-2.0", "提现", ""), d.t(1, *ids))
        // ProfitListAdapter, bound with the same values, must render text identical to
        // ProfitDetailAdapter.
        assertEquals(d.t(0, *ids), l.t(0, *ids))
    }

    @Test // J127
    fun coinRateRecharge() {
        // Of the three numbers in CoinAssetBean, only the last one (0.5) is shown in num.
        assertEquals(listOf("星币", "0.5"), rows(ProfitGroudAdapter(R.layout.item_profit_groud,
            mutableListOf(CoinAssetBean("星币", "", 1.0, 3.5, 0.5)))).t(0, R.id.title, R.id.num))
        // The 1.5 rate is printed with eight decimals.
        assertEquals(listOf("转入", "t", "1.50000000"), rows(RateAdapter(R.layout.item_rate,
            mutableListOf(RateListBean.Record("转入", "t", 1.5)))).t(0, R.id.tv_remark, R.id.tv_create_time, R.id.tv_rateNum))
        // Three records with status 1, 2 and 3, one per row.
        val r = rows(RechargeListAdapter(R.layout.item_recharge_list, (1..3).map { ReChargeBillBean.Record("t", "余额充值", it) }.toMutableList()))
        // The bill name comes from row 0. The statuses map 1 to 充值中, 2 to 已到账 and 3 to 未到账.
        assertEquals(listOf("余额充值", "充值中", "已到账", "未到账"), r.t(0, R.id.tv_billName) + (0..2).map { r.t(it, R.id.tv_rechargeStatus)[0] })
    }
}
