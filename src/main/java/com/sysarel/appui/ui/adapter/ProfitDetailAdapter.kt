/*
 * Binds each ProfitDetailBean.Record to a profit row with creation time, signed amount, remark and
 * source invite code. A null record sets every field to null text.
 */
package com.sysarel.appui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.network.entity.ProfitDetailBean

/**
 *@Description: 收益明细
 */
class ProfitDetailAdapter(layoutResId: Int, data: MutableList<ProfitDetailBean.Record>?) :
    BaseQuickAdapter<ProfitDetailBean.Record, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: ProfitDetailBean.Record?) {
        helper?.run {
            setText(R.id.tv_createTime, item?.createTime)
            setText(
                R.id.tv_profitMoney,
                if (null != item) {
                    // Positive amounts get a leading "+". Zero and negative amounts use toString
                    // as they are, so negatives keep their own minus sign.
                    if (item.profitMoney > 0) "+${item.profitMoney}" else item.profitMoney.toString()
                } else {
                    null
                }
            )
            setText(R.id.tv_profitRemark, item?.profitRemark)
            // A null invite code gives null text, and a present one is prefixed with "来源: ".
            setText(R.id.tv_sourceInviteCode, item?.sourceInviteCode?.let { "来源: $it" })
        }
    }
}
