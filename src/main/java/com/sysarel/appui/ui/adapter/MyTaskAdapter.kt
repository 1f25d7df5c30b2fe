/*
 * Binds each MyTaskBean to a task row. It loads the bean's image with Glide when the URL is
 * non-empty, fills the power, earned/total profit, validity days, produced percentage and update
 * time, and drives a progress bar from the same two profit values. The sdf and df formatters are
 * built once per adapter and reused for every row. getFormatTimeSpan separately turns a Date into
 * a countdown text.
 */
package com.sysarel.appui.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.ui.viewmodel.TaskViewModel
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MyTaskAdapter(type: Int, layoutId:Int, data: List<TaskViewModel.MyTaskBean?>) :
    BaseQuickAdapter<TaskViewModel.MyTaskBean, BaseViewHolder>(layoutId,data) {

    private val mType: Int

    /**
     * Formats dates as year-month-day hour:minute with Chinese unit characters, using
     * Locale.CHINA.
     */
    private val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)

    /**
     * With pattern "#0" no decimals are printed.
     */
    private val df: DecimalFormat = DecimalFormat("#0")

    init {
        mType = type
        // RoundingMode.DOWN truncates toward zero instead of rounding, so a power of 12.9 shows
        // "12" and -12.9 shows "-12".
        df.roundingMode = RoundingMode.DOWN
    }

    override fun convert(helper: BaseViewHolder?, item: TaskViewModel.MyTaskBean?) {
        // If either the holder or the bean is null, nothing is bound and the row's views are left
        // as they were.
        if (helper != null && item != null) {
            if (!TextUtils.isEmpty(item.scrollIamge)) {
                val imageView = helper.getView<ImageView>(R.id.icon)
                imageView?.let {
                    Glide.with(it).load(item.scrollIamge).into(it)
                }
            }

            // percent is the share of scrollProfit already earned. A non-positive scrollProfit
            // gives 0 instead of dividing by zero. For example, 2.5 of 10 gives 25.0.
            val percent = if(item.scrollProfit <= 0) 0.0 else 100* item.customerProfit / item.scrollProfit

            helper.setText(R.id.title, "流量值+" + df.format(item.scrollPower))
                .setText(R.id.money, getDouble_2(item.customerProfit) + "/" + getDouble_2(item.scrollProfit))
                .setText(R.id.activation, "${item.validCycle} 天")
                .setText(R.id.state, "已产出"+getDouble_2(percent)+"%")
                .setText(R.id.daysLeft, item.updateTime)


            // progress values are scaled by 100 to keep two decimals
            val progress = helper.itemView.findViewById<ProgressBar>(R.id.progressBar)
            // Both bar values are multiplied by 100 and truncated by toInt. For example,
            // scrollProfit 10.0 gives max 1000 and customerProfit 2.5 gives progress 250, so the
            // bar is a quarter full.
            progress.max = (item.scrollProfit * 100).toInt()
            progress.progress = (item.customerProfit * 100).toInt()
        }
    }

    /**
     * Takes the seconds from now until dateTime and names them in the largest whole unit. For
     * example, 90000 s gives "1 天后过期" and 3700 s gives "1 小时后过期". A past or current time gives
     * "已到期", and a null date gives an empty string.
     */
    private fun getFormatTimeSpan(dateTime: Date?): String {
        var result = ""
        if (dateTime != null) {
            val expireTime = (dateTime.time - Date().time) / 1000
            if (expireTime <= 0) {
                result = "已到期"
            } else {
                if (expireTime / 86400 >= 1) {
                    result = (expireTime / 86400).toString() + " 天后过期"
                } else {
                    if (expireTime / 3600 >= 1) {
                        result = (expireTime / 3600).toString() + " 小时后过期"
                    } else {
                        if (expireTime / 60 >= 1) {
                            result = (expireTime / 60).toString() + " 分后过期"
                        } else {
                            // Here expireTime is positive and under 60, so this range check always
                            // holds.
                            if (expireTime in 1..59) {
                                result = expireTime.toString() + " 秒后过期"
                            }
                        }
                    }
                }
            }
        }
        return result
    }
}
