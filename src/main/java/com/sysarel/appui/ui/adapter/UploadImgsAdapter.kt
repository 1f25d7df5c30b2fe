package com.sysarel.appui.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.loadPNG

/**
 * 上传图片: each url as a picture with a close button; a blank entry is the "add" cell, without
 * close button. Taps on iv_pictrue and iv_close go to the item child click listener.
 */
class UploadImgsAdapter(layoutResId: Int, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val picture = helper.getView<ImageView>(R.id.iv_pictrue)
        if (item.isBlank()) {
            picture.setImageResource(android.R.drawable.ic_menu_add)
        } else {
            picture.loadPNG(item)
        }
        helper.setGone(R.id.iv_close, item.isNotBlank())
            .addOnClickListener(R.id.iv_pictrue)
            .addOnClickListener(R.id.iv_close)
    }
}
