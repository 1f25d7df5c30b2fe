/*
 * Binds a ShootVideoBean to a cover image and a status badge. The cover comes from loadPNG, and a
 * null snapshot URL becomes an empty string. applyStatus 1 shows the in-review badge and 3 shows
 * the gray failed badge with white text. Any other value hides the badge.
 */
package com.sysarel.appui.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.loadPNG
import com.sysarel.appui.network.entity.ShootVideoBean

/**
 * 短视频审核列表
 */
class PersonalVideoAdapter(ids:Int,data: List<ShootVideoBean>) : BaseQuickAdapter<ShootVideoBean, BaseViewHolder>(ids, data) {

    override fun convert(helper: BaseViewHolder, item: ShootVideoBean?) {

        item?.let { data->

            helper.itemView.findViewById<RoundedImageView>(R.id.iv_cover).loadPNG(data.snapshotUrl ?:"")
            // Each branch sets visibility explicitly because holders are reused. A row hidden by
            // the else branch must be made VISIBLE again when it later shows status 1 or 3.
            when (data.applyStatus) {
                1 -> {
                    helper.itemView.findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.bg_video_status)
                    // mContext is the context field provided by BaseQuickAdapter.
                    helper.itemView.findViewById<TextView>(R.id.tv_status).setTextColor(ContextCompat.getColor(mContext,R.color.text_black))
                    helper.itemView.findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
                    helper.itemView.findViewById<TextView>(R.id.tv_status).text = "审核中"
                }

                3 -> {
                    // 审核失败
                    helper.itemView.findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.bg_video_status_gray)
                    helper.itemView.findViewById<TextView>(R.id.tv_status).setTextColor(ContextCompat.getColor(mContext,R.color.white))
                    helper.itemView.findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
                    helper.itemView.findViewById<TextView>(R.id.tv_status).text = "审核失败"

                }
                else -> {
                    // 审核通过
                    helper.itemView.findViewById<TextView>(R.id.tv_status).visibility = View.GONE
                    // The text is set even though the view is GONE, so it stays unseen until
                    // another branch makes it visible.
                    helper.itemView.findViewById<TextView>(R.id.tv_status).text = "已通过"
                }

            }




        }
    }
}
