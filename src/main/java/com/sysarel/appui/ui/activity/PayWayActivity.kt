/*
 * Lists the user's 收款管理 payment accounts. MineViewModel fetches them, the payWayListData observer
 * copies the result into payWays, and an inline adapter draws each entry in a two-line row.
 */
package com.sysarel.appui.ui.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.network.entity.PayWayBean
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_pay_way.*

/**
 * 收款管理
 */
class PayWayActivity : BaseVMActivity<MineViewModel>() {
    // The adapter holds this same list, so the observer changes it in place and then notifies the
    // adapter.
    private val payWays = mutableListOf<PayWayBean>()
    // Uses the platform two-line item, so text1 and text2 are the only views filled.
    private val adapter = object : BaseQuickAdapter<PayWayBean, BaseViewHolder>(android.R.layout.simple_list_item_2, payWays) {
        // Any payType other than 2, including unknown values, is shown as 支付宝.
        override fun convert(helper: BaseViewHolder, item: PayWayBean) {
            // 1 支付宝, 2 微信, as in AddPayActivity.
            helper.setText(android.R.id.text1, if (item.payType == 2) "微信" else "支付宝")
                .setText(android.R.id.text2, item.payAccount)
        }
    }

    override fun getLayoutResId() = R.layout.activity_pay_way

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        viewModel.payWayListData.observe(this, Observer {
            payWays.clear()
            // A null result is treated as an empty list, which clears the rows.
            payWays.addAll(it ?: listOf())
            adapter.notifyDataSetChanged()
        })
        // The request runs after the observer is registered, and its result comes back through
        // payWayListData.
        viewModel.getPayWayData()
    }

    override fun setListener() {
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
    }
}
