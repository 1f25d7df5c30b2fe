/*
 * Binds each BusinessBean to a row with its logo and shop name, in the layout given by the caller.
 */
package com.sysarel.appui.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.loadHeadImg
import com.sysarel.appui.model.bean.BusinessBean

/**
 * 商家列表: logo and name of each merchant.
 */
class BusinessListAdapter(layoutId: Int, data: MutableList<BusinessBean>) : BaseQuickAdapter<BusinessBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: BusinessBean) {
        // The logo goes through loadHeadImg, and the row layout must contain iv_shop_logo and
        // tv_shop_name.
        helper.getView<ImageView>(R.id.iv_shop_logo).loadHeadImg(item.shopLogo)
        helper.setText(R.id.tv_shop_name, item.shopName)
    }
}
