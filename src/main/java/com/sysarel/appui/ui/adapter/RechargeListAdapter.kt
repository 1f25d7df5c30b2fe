/*
 * Binds each ReChargeBillBean.Record to a recharge row with creation time, bill name and a status
 * text chosen from rechargeStatus.
 */
package com.sysarel.appui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.network.entity.ReChargeBillBean

/**
 * 我的充值列表
 */
class RechargeListAdapter(layoutResId: Int, data: MutableList<ReChargeBillBean.Record>?) :
  BaseQuickAdapter<ReChargeBillBean.Record, BaseViewHolder>(layoutResId, data) {
  override fun convert(helper: BaseViewHolder?, item: ReChargeBillBean.Record?) {
    helper?.apply {
      setText(R.id.tv_createTime, item?.createTime)
      setText(R.id.tv_billName, item?.billName)
      // Only statuses 1, 2 and 3 set tv_rechargeStatus. Any other value, or a null item, leaves
      // the text it had before, which on a reused holder is the previous row's status.
      when (item?.rechargeStatus) {
        1-> {
          setText(R.id.tv_rechargeStatus, "充值中")
        }
        2-> {
          setText(R.id.tv_rechargeStatus, "已到账")
        }
        3-> {
          setText(R.id.tv_rechargeStatus, "未到账")
        }

      }


    }
  }
}
