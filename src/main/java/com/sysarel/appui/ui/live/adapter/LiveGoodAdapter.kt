/*
 * Binds LiveGoodBean rows for a BaseQuickAdapter list. Every non-null item gets the same
 * placeholder image and fixed price texts. The add-to-cart button is exposed as a child click for
 * the owning screen to handle.
 */
package com.sysarel.appui.ui.live.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.loadPNG
import com.sysarel.appui.model.bean.LiveGoodBean
import com.sysarel.library.widget.square.SquareImageView

class LiveGoodAdapter(ids: Int, data: List<LiveGoodBean>) : BaseQuickAdapter<LiveGoodBean, BaseViewHolder>(ids,data) {

    override fun getItem(position: Int): LiveGoodBean {
        return super.getItem(position)
    }

    /**
     * A null item is skipped, so a recycled row keeps whatever it showed before.
     */
    override fun convert(helper: BaseViewHolder, item: LiveGoodBean?) {
        item?.let {
            helper.itemView?.findViewById<SquareImageView>(R.id.iv_good_img)?.loadPNG(R.mipmap.ic_head)
            helper.itemView?.findViewById<TextView>(R.id.tv_price_sub)?.text = "领券60  到手226"
            helper.itemView?.findViewById<TextView>(R.id.tv_price)?.text = "￥1000"
            // Registering the view routes its taps to the adapter's child-click listener instead
            // of the row click.
            helper.addOnClickListener(R.id.tv_add_car)
        }
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

}
