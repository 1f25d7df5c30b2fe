/*
 * Binds each RateListBean.Record to a points-detail row showing remark, creation time and amount.
 */
package com.sysarel.appui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.doubleToStr
import com.sysarel.appui.network.entity.RateListBean

/**
 * 积分明细列表
 */
class RateAdapter(layoutResId: Int, data: MutableList<RateListBean.Record>?) :
  BaseQuickAdapter<RateListBean.Record, BaseViewHolder>(layoutResId, data) {
  override fun convert(helper: BaseViewHolder?, item: RateListBean.Record?) {
    helper?.run {
      setText(R.id.tv_remark, item?.remark)
      setText(R.id.tv_create_time, item?.createTime)
      // The amount goes through doubleToStr with 8. A null record or null rateNum passes null text
      // instead.
      setText(R.id.tv_rateNum, item?.rateNum?.doubleToStr(8))

    }
  }
}
