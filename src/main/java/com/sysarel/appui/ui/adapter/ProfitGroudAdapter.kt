/*
 * Binds a CoinAssetBean to an asset row showing its logo, Chinese name and USDT price. The view
 * IDs come from the R class of com.netease.nim.avchatkit.
 */
package com.sysarel.appui.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.avchatkit.R
import com.sysarel.appui.network.entity.CoinAssetBean

class ProfitGroudAdapter(layoutResId: Int, data: MutableList<CoinAssetBean>?) :
    BaseQuickAdapter<CoinAssetBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: CoinAssetBean?) {
        item?.let { data ->
            if (!TextUtils.isEmpty(data.logo)) {
                val imageView = helper.getView<ImageView>(R.id.item_icon)
                imageView?.let {
                    Glide.with(it).load(data.logo).into(it)
                }
            }
            helper.setText(R.id.title, data.chinaName)
                .setText(R.id.num, data.usdtPrice.toString())
        }
    }


}
