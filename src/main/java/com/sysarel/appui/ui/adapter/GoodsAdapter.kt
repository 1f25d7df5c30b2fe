/*
 * Binds each GoodBean's image, name and price into a row layout the caller supplies.
 */
package com.sysarel.appui.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.kotlinutil.loadPNG
import com.sysarel.appui.model.bean.GoodBean

/**
 * 商品列表; every row layout it is given has iv_good_img, tv_good_name and tv_good_price.
 */
class GoodsAdapter(layoutId: Int, data: MutableList<GoodBean>) : BaseQuickAdapter<GoodBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: GoodBean) {
        helper.getView<ImageView>(R.id.iv_good_img).loadPNG(item.goodsImg)
        // The price is ￥ followed by getDouble_2's result, the same form
        // OptimizationDetailsActivity uses.
        helper.setText(R.id.tv_good_name, item.goodsName)
            .setText(R.id.tv_good_price, "￥" + item.goodsPrice.getDouble_2())
    }
}
