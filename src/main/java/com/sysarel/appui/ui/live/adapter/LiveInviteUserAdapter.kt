/*
 * Binds LiveInviteUserBean rows for a BaseQuickAdapter list with all-fixed content; no field of
 * the item is read. The action button's text depends on the type given to the secondary
 * constructor.
 */
package com.sysarel.appui.ui.live.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.loadPNG
import com.sysarel.appui.ui.live.bean.LiveInviteUserBean
import com.sysarel.appui.utils.ImageLoaderUtil

class LiveInviteUserAdapter(ids:Int,data: List<LiveInviteUserBean>):BaseQuickAdapter<LiveInviteUserBean, BaseViewHolder>(ids, data) {
    /**
     * Stays 0 with the primary constructor. A value of 1 labels the button "下麦", and anything else
     * labels it "邀请".
     */
    private var type = 0;

    constructor(ids: Int, data: List<LiveInviteUserBean>, type: Int) : this(ids, data) {
        this.type = type
    }

    /**
     * A null item is skipped, leaving the recycled row as it was.
     */
    override fun convert(helper: BaseViewHolder, item: LiveInviteUserBean?) {
        item?.let {
            ImageLoaderUtil.getInstance().loadUserHeadImage(
                mContext,
                "",
                helper.itemView?.findViewById(R.id.iv_head)
            )
            helper.itemView?.findViewById<ImageView>(R.id.iv_sex)?.loadPNG(R.mipmap.ic_nan)
            helper.itemView?.findViewById<TextView>(R.id.tv_username)?.setText("用户名")
            helper.itemView?.findViewById<TextView>(R.id.tv_look_num)?.setText("人数 1000");
            helper.itemView?.findViewById<TextView>(R.id.tv_address)?.setText("深圳");
            val tvInvite = helper.itemView?.findViewById<TextView>(R.id.tv_invite)
            if (type == 1) {
                tvInvite?.text = "下麦"
            } else {
                tvInvite?.text = "邀请"
            }
            // The button's taps go to the child-click listener, so the owner must read type itself
            // to tell the two actions apart.
            helper.addOnClickListener(R.id.tv_invite)
        }
    }


}
