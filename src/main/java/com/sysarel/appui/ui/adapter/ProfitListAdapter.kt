/*
 * Binds each ProfitListBean to an asset-detail row with creation time, signed amount, remark and
 * prefixed source invite code.
 */
package com.sysarel.appui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.mvp.mine.ProfitListBean

/**
 *@Description: 资产明细
 */
class ProfitListAdapter(layoutResId: Int, data: MutableList<ProfitListBean>?) :
    BaseQuickAdapter<ProfitListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: ProfitListBean?) {
        helper?.run {
            setText(R.id.tv_createTime, item?.createTime)
            // For a null item the amount view is left untouched, while the other three fields are
            // set to null text.
            item?.let {
                // Only positive amounts get a "+". Zero and negatives are shown as toString gives
                // them.
                if (it.profitMoney > 0) {
                    setText(R.id.tv_profitMoney, "+${it.profitMoney}")
                } else {
                    setText(R.id.tv_profitMoney, it.profitMoney.toString())
                }
            }
            setText(R.id.tv_profitRemark, item?.profitRemark)
            setText(R.id.tv_sourceInviteCode, item?.sourceInviteCode?.let { "来源: $it" })
        }
    }


}
