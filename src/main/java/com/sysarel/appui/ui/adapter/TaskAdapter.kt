/*
 * Binds a TaskViewModel.TaskBean to a task row. It loads the task image with Glide, fills in the
 * title, counts, price, profit, power and cycle, and shows the exchange button only for a positive
 * price. genTodoDescribeString turns the required video seconds into a daily-watch sentence. Taps
 * on exchange and details go to the adapter's child-click listener.
 */
package com.sysarel.appui.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.ui.viewmodel.TaskViewModel

class TaskAdapter(layoutId: Int, data: MutableList<TaskViewModel.TaskBean>) : BaseQuickAdapter<TaskViewModel.TaskBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: TaskViewModel.TaskBean?) {
        if (helper == null || item == null) {
            return
        }
        // With an empty image URL the icon view is not touched in this bind.
        if (!TextUtils.isEmpty(item.scrollIamge)) {
            helper.getView<ImageView>(R.id.icon)?.run {
                Glide.with(this).load(item.scrollIamge).into(this)
            }
        }
        
        // The three numeric fields are converted to Float for the two-decimal format string. The
        // subtitle format gets an empty first argument, then haveNum and buyNum.
        helper.setText(R.id.title, item.scrollName)
                .setText(R.id.subTitle, helper.itemView.context.getString(R.string.format_task_gloves_title, "", item.haveNum, item.buyNum))
                .setText(R.id.needStar, helper.itemView.context.getString(R.string.format_2_digit_float_number, item.scrollPrice.toFloat()))
                .setText(R.id.rewardStar, helper.itemView.context.getString(R.string.format_2_digit_float_number, item.scrollProfit.toFloat()))
                .setText(R.id.activation, helper.itemView.context.getString(R.string.format_2_digit_float_number, item.scrollPower.toFloat()))
                .setText(R.id.durationDays, "${item.scrollCycle} 天")
                .setText(R.id.todo, genTodoDescribeString(item.videoSecond))
        //购买状态 大于零显示
        helper.setGone(R.id.exchange, item.scrollPrice > 0)
        // Registering these ids sends taps on them to the adapter's item child click listener
        // instead of the row click.
        helper.addOnClickListener(R.id.exchange)
        helper.addOnClickListener(R.id.details)
    }
    
    /**
     * Picks the largest whole unit. 5400 s gives 1 hour, 90 s gives 1 minute and 45 s gives 45
     * seconds, while zero or a negative value keeps the default once-a-day text. Division
     * truncates, so 7199 s still reads as 1 hour.
     */
    private fun genTodoDescribeString(videoSecond: Int): String {
        var tint = "每天观看一次视频"
        if (videoSecond > 0) {
            val hour = videoSecond / 60 / 60
            if (hour >= 1) {
                tint = "每天观看${hour}小时视频"
            } else {
                val min = videoSecond / 60
                if (min >= 1) {
                    tint = "每天观看${min}分钟视频"
                } else if (videoSecond in 1..60) {
                    tint = "每天观看${videoSecond}秒钟视频"
                }
            }
        }
        return tint
    }
}
