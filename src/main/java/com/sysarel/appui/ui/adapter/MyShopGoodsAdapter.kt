/*
 * Binds shop goods rows for one of several list modes, chosen by mType. Each row shows the item's
 * image and name and an action button whose label comes from the mode. The image either loads
 * through loadPNG or has any Glide request on the view cleared, so a reused row does not keep a
 * stale picture. A private helper turns an expiry date into a countdown string.
 */
package com.sysarel.appui.ui.adapter

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.loadPNG
import com.sysarel.appui.model.bean.GoodBean
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MyShopGoodsAdapter(private val mType: Int, layoutId: Int, data: MutableList<GoodBean>) : BaseQuickAdapter<GoodBean, BaseViewHolder>(layoutId, data) {
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    private val df = DecimalFormat("#0.00")

    init {
        // DOWN truncates instead of rounding, so df formats 1.239 as 1.23.
        df.roundingMode = RoundingMode.DOWN
    }

    override fun convert(helper: BaseViewHolder?, item: GoodBean) {
        // A null holder skips the whole bind.
        if (null != helper) {
                val goodsImg = item.goodsImg
                // The image is only loaded when goodsImg is non-null; otherwise a reused row's image is cleared.
                if (null != goodsImg)
                    loadPNG(helper.itemView.findViewById<RoundedImageView>(R.id.iv_good_img), goodsImg)
                else
                    helper.itemView.findViewById<RoundedImageView>(R.id.iv_good_img).let { Glide.with(it).clear(it) }
            helper.itemView.run {
                findViewById<TextView>(R.id.tv_good_name).text = item.goodsName
                val button = findViewById<Button>(R.id.button)
                // Modes 1 and 3 both label the button 上架 and mode 2 labels it 下架. Any other mode
                // gives an empty label.
                button.text = when (mType) {
                    1 ->  "上架"
                    2 ->  "下架"
                    3 ->  "上架"
                    else -> ""
                }
                // The button is hidden exactly when the label is empty, so an unknown mode shows
                // no button.
                button.visibility = if (button.text.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Counts whole seconds from now until dateTime and reports the largest unit that is at least
     * one: days, then hours, then minutes, then seconds. For example, 90,000 s gives 1 day, 7,200
     * s gives 2 hours and 45 s gives 45 seconds. A null date returns an empty string.
     */
    private fun getFormatTimeSpan(dateTime: Date?): String {
        if (null == dateTime) return ""
        val nowTime = Date()
        // Integer division truncates toward zero, so anything under one second either way counts
        // as 0 and keeps the expired label, because the seconds branch needs at least 1.
        val distance = (dateTime.time - nowTime.time) / 1000
        var strSpan = "已到期"
        if (distance >= 0) {
            val days = distance / (60 * 60 * 24)
            if (days >= 1) {
                strSpan = days.toString() + " 天后过期"
            } else {
                val hours = distance / (60 * 60)
                if (hours >= 1) {
                    strSpan = hours.toString() + " 小时后过期"
                } else {
                    val minutes = distance / 60
                    if (minutes >= 1) {
                        strSpan = minutes.toString() + " 分后过期"
                    } else if (1 <= distance && 60 >= distance) {
                        strSpan = distance.toString() + " 秒后过期"
                    }
                }
            }
        }
        return strSpan
    }
}
