/*
 * Binds each GoodBean into a goods row: its image, name and price, a second price line whose
 * wording depends on the item's partition, and a listing button labelled from its release status.
 * Taps on the button and on one more view are passed to the adapter's item-child click listener,
 * so the hosting screen handles them.
 */
package com.sysarel.appui.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.kotlinutil.loadPNG
import com.sysarel.appui.model.bean.GoodBean

class MyGoodsAdapter(ids: Int, data: MutableList<GoodBean>) :
    BaseQuickAdapter<GoodBean, BaseViewHolder>(ids, data) {


    override fun convert(helper: BaseViewHolder, item: GoodBean?) {
        // A null item leaves the row untouched.
        if (item != null) {
            helper.itemView.run {
                loadPNG(findViewById<ImageView>(R.id.iv_good_img), item.goodsImg)
                findViewById<TextView>(R.id.tv_good_name).text=item.goodsName.toString()
                findViewById<TextView>(R.id.tv_good_price).text="￥"+(item.goodsPrice.getDouble_2())

                // Every branch sets the visibility of tv_good_price1, so a recycled row never
                // keeps the visibility from an earlier item.
                when (item.partitionId) {
                    5 ->{
                        findViewById<TextView>(R.id.tv_good_price1).visibility = View.GONE
                        // Here a null warrantCoin falls back to "0" before formatting, while
                        // branch 1 passes warrantCoin to getDouble_2 as it is.
                        findViewById<TextView>(R.id.tv_good_price2).text="锁定权证"+((item.warrantCoin?:"0").getDouble_2())+"个"
                        }
                    1 ->{
                        findViewById<TextView>(R.id.tv_good_price1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_good_price1).text ="￥消费金"+item.insurancePrice.getDouble_2()
                        findViewById<TextView>(R.id.tv_good_price2).text ="权证"+(item.warrantCoin.getDouble_2())+"个"

                    }
                    else ->{
                        findViewById<TextView>(R.id.tv_good_price1).visibility = View.GONE
                        // The cash part is goodsPrice minus insurancePrice before formatting: for
                        // example, 100 and 30 give 70.
                        findViewById<TextView>(R.id.tv_good_price2).text="消费金"+item.insurancePrice.getDouble_2()+" + ￥"+(item.goodsPrice-item.insurancePrice).getDouble_2()
                    }
                }
                // Only statuses 0 and 1 set the button text. Any other value leaves whatever text
                // this view held before.
                when(item.releaseStatus) {
                    0->{
                        findViewById<TextView>(R.id.tv_order_pay).text="上架"
                    }
                    1->{
                        findViewById<TextView>(R.id.tv_order_pay).text="下架"
                    }
                }


            }
            helper.addOnClickListener(R.id.tv_order_pay)
            helper.addOnClickListener(2131298965)
        }
    }
}
