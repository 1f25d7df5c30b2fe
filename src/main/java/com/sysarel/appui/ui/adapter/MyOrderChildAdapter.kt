/*
 * Fills each goods row inside an order card from a Details entry, always using the
 * item_my_order_child layout. MyOrderAdapter creates one of these per nested list and later swaps
 * in new data with setNewData.
 */
package com.sysarel.appui.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.kotlinutil.loadPNG
import com.sysarel.appui.model.bean.Details

class MyOrderChildAdapter(data: MutableList<Details>?) :
    BaseQuickAdapter<Details, BaseViewHolder>(R.layout.item_my_order_child, data) {
    override fun convert(helper: BaseViewHolder, item: Details) {
        helper.itemView.run {
            //图片
            loadPNG(findViewById<RoundedImageView>(R.id.iv_logo),item.goodsImg)
            //名
            findViewById<TextView>(R.id.tv_order_name).text =item.goodsName
            findViewById<TextView>(R.id.tv_order_feature).text ="规格："+ item.kinds
            // goodsNum is the quantity of this line, so a value of 3 gives 共3件商品.
            findViewById<TextView>(R.id.tv_order_num).text ="共"+ item.goodsNum+"件商品"
            // The price shown is the unit price and is not multiplied by goodsNum.
            findViewById<TextView>(R.id.tv_order_price).text ="单价：￥"+(item.goodsPrice.getDouble_2())

        }
    }
}
