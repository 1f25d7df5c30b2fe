/*
 * Binds a GoodBean to a product row: its image, sales count, name, the current price with a ￥
 * sign, and the cost price. The cost price is struck through by setting a flag on its TextView's
 * paint. Both prices go through one shared DecimalFormat.
 */
package com.sysarel.appui.ui.adapter

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.loadPNG
import com.sysarel.appui.model.bean.GoodBean
import java.text.DecimalFormat

/**
 * 商店商品适配器
 */
class ShopGoodsAdapter(layoutId: Int, data: MutableList<GoodBean>) : BaseQuickAdapter<GoodBean, BaseViewHolder>(layoutId, data) {
    /**
     * The pattern #0.00 keeps at least one integer digit and exactly two decimals, so 0.5 becomes
     * 0.50 and 12 becomes 12.00.
     */
    private val df = DecimalFormat("#0.00")
    override fun convert(holder: BaseViewHolder, item: GoodBean?) {
        val tvProductOldPrice: TextView = holder.itemView.findViewById(R.id.tv_product_old_price)
        // OR-ing in the strike-through flag leaves it set once, however often a recycled row is
        // bound. It is applied even when item is null.
        val paint: Paint = tvProductOldPrice.paint
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG // 添加删除线标志
        
        item?.let {
            holder.itemView.findViewById<RoundedImageView>(R.id.iv_product_logo).loadPNG(it.goodsImg)
            holder.itemView.findViewById<TextView>(R.id.tv_sell_num).text = "${it.goodsSale}人已经购买"
            holder.itemView.findViewById<TextView>(R.id.tv_product_name).text = it.goodsName.toString()
            holder.itemView.findViewById<TextView>(R.id.tv_product_price).text = "￥" + df.format(it.goodsPrice)
            // The cost price gets no ￥ prefix, unlike the current price above.
            holder.itemView.findViewById<TextView>(R.id.tv_product_old_price).text = df.format(it.goodsCost)
        }
    }
}
