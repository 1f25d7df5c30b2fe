/*
 * Shows a list of category names, pairing each one with the icon resource at the same index in
 * icons.
 */
package com.sysarel.appui.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R

class OptimizationCategoryAdapter(data: MutableList<String>,icons:List<Int>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_optimization_category, data){

    private val mIcons= icons

    override fun convert(helper: BaseViewHolder, item: String?) {

        // The icon is looked up by layoutPosition, so mIcons needs an entry for every row position
        // or the lookup throws IndexOutOfBoundsException.
        helper.itemView.findViewById<ImageView>(R.id.item_icon)
            .setImageResource(mIcons[helper.layoutPosition])

        helper.itemView.findViewById<TextView>(R.id.item_text).text=item
    }
}
