/*
 * Binds a GoodBean to a product card. It shows the image loaded through ImageLoaderUtil at an
 * optional fixed height, the sales count and the name. It also shows the current price and the
 * struck-through original price, both formatted by getDouble_2.
 */
package com.sysarel.appui.ui.adapter

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.model.bean.GoodBean
import com.sysarel.appui.utils.ImageLoaderUtil

class OptimizationProductAdapter(layoutId: Int,data: MutableList<GoodBean>) :
    BaseQuickAdapter<GoodBean, BaseViewHolder>(layoutId, data){

    override fun convert(holder: BaseViewHolder, item: GoodBean?) {

        // The strike-through is added to the paint's other flags. This runs even when item is null.
        holder.itemView.findViewById<TextView>(R.id.tv_product_old_price).paint.run { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG } //删除线


        item?.let { goodsBean->

            holder.itemView.findViewById<RoundedImageView>(R.id.iv_product_logo).run {
                val params = layoutParams
                // A height of 0 keeps the layout's own height, and any other value replaces it.
                // For example, 300 makes the image 300 pixels tall.
                if (goodsBean.height != 0) {
                    params.height = goodsBean.height
                }
                // Assigning layoutParams back makes the view request a new layout, so the changed
                // height takes effect.
                layoutParams = params
                ImageLoaderUtil.getInstance().loadImagePayCode(context,goodsBean.goodsImg,this)
            }

            holder.itemView.findViewById<TextView>(R.id.tv_sell_num).text="${goodsBean.goodsSale}人已经购买"
            holder.itemView.findViewById<TextView>(R.id.tv_product_name).text="${goodsBean.goodsName}"
            holder.itemView.findViewById<TextView>(R.id.tv_product_price).text="${getDouble_2(goodsBean.goodsPrice)}"
            // The original price comes from goodsCost and shows in the view that carries the
            // strike-through flag set above.
            holder.itemView.findViewById<TextView>(R.id.tv_product_old_price).text="${getDouble_2(goodsBean.goodsCost)}"

        }

    }
}
