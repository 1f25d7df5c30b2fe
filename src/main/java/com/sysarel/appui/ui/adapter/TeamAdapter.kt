/*
 * Binds a TeamBean to a team-member row. It shows the avatar, the account name through a format
 * string, the star level, the creation time, two power values and an activation count. The call
 * icon is registered for child clicks, so the screen hosting the adapter handles taps on it.
 */
package com.sysarel.appui.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.kotlinutil.loadHeadImg
import com.sysarel.appui.model.bean.TeamBean

class TeamAdapter(layoutId: Int, data: MutableList<TeamBean>) : BaseQuickAdapter<TeamBean, BaseViewHolder>(layoutId, data) {
    
    /**
     * A null item returns at once, and the row keeps whatever it showed before.
     */
    override fun convert(helper: BaseViewHolder, item: TeamBean?) {
        if (item == null) {
            return
        }
        // The avatar is requested only for a non-empty URL, and the placeholder shows while it
        // loads. Without one, a reused row goes back to the placeholder.
        val imageView = helper.getView<ImageView>(R.id.head_image)
        if (!TextUtils.isEmpty(item.customerHead)) {
            Glide.with(imageView)
                    .load(item.customerHead)
                    .centerCrop()
                    .apply(RequestOptions().placeholder(R.mipmap.ic_head))
                    .into(imageView)
        } else {
            imageView.loadHeadImg(null)
        }
        // The view ids and bean fields do not match by name: pushDirectAuth shows salfPower and
        // teamActivation shows salfAuthNum. The level gets a V prefix, so levelStar 3 shows as V3.
        helper.setText(R.id.account, helper.itemView.context.getString(R.string.format_team_item_account, item.customerName))
                .setText(R.id.level, "V${item.levelStar}")
                .setText(R.id.time, item.createTime)
                .setText(R.id.pushDirectAuth, item.salfPower.getDouble_2().toString())
                .setText(R.id.teamAuth, item.teamPower.getDouble_2().toString())
                .setText(R.id.teamActivation, item.salfAuthNum.toString())
                .addOnClickListener(R.id.iv_call)
    }
}
