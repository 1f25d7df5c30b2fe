/*
 * Binds each GoodClassifyBean's name into a classify_home_adapter_item cell.
 */
package com.sysarel.appui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.model.bean.GoodClassifyBean

/**
 * 商城首页分类: one cell per category name.
 */
class ClassifyHomeAdapter(data: MutableList<GoodClassifyBean>) :
    BaseQuickAdapter<GoodClassifyBean, BaseViewHolder>(R.layout.classify_home_adapter_item, data) {
    /**
     * Only classifyName is shown; the rest of the bean is not used in binding.
     */
    override fun convert(helper: BaseViewHolder, item: GoodClassifyBean) {
        helper.setText(R.id.tv_classify_name, item.classifyName)
    }
}
