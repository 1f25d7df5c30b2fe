/*
 * Binds a TaskViewModel.TaskCompletenessBean to a row showing the watch duration, completion
 * percentage and creation time. getFormatDuring turns seconds into a label with a single unit.
 */
package com.sysarel.appui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.doubleToStr
import com.sysarel.appui.ui.viewmodel.TaskViewModel

class TaskCompletenessDegreeAdapter(layoutId: Int, data: MutableList<TaskViewModel.TaskCompletenessBean>) : BaseQuickAdapter<TaskViewModel.TaskCompletenessBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: TaskViewModel.TaskCompletenessBean?) {
        if (item != null) {
            // finishRate is multiplied by 100 and passed to doubleToStr with 0, then a % sign is
            // added. For example, 0.75 becomes 75 before the sign.
            helper.setText(R.id.watchDuring, getFormatDuring(item.videoSecond))
                    .setText(R.id.complete, doubleToStr(item.finishRate.times(100), 0) + "%")
                    .setText(R.id.dateTime, item.createTime)
        }
    }
    
    /**
     * Uses one truncated unit: a negative value gives 0秒, 59 gives 59 秒, 3599 gives 59 分钟 and 7300
     * gives 2 小时.
     */
    private fun getFormatDuring(videoSecond: Int): String {
        if (videoSecond < 0) {
            return "0秒"
        }
        if (videoSecond < 60) {
            return "$videoSecond 秒"
        }
        if (videoSecond < 60 * 60) {
            return "${videoSecond / 60} 分钟"
        }
        return "${videoSecond / 60 / 60} 小时"
        
    }
}
