/*
 * Lists the addresses from GoodViewModel's default address LiveData in a two-line list. initData
 * registers the observer and then asks for the data; each update replaces the whole list.
 */
package com.sysarel.appui.ui.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.model.bean.AddressBean
import com.sysarel.appui.ui.viewmodel.GoodViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_address_select.*

/**
 * 收货地址
 */
class AddressSelectActivity : BaseVMActivity<GoodViewModel>() {
    // The adapter is built over this same list, so the observer edits it in place and then
    // notifies the adapter.
    private val addresses = mutableListOf<AddressBean>()
    private val adapter = object : BaseQuickAdapter<AddressBean, BaseViewHolder>(android.R.layout.simple_list_item_2, addresses) {
        override fun convert(helper: BaseViewHolder, item: AddressBean) {
            // Line one joins name and phone with a space; line two is the address.
            helper.setText(android.R.id.text1, "${item.userName} ${item.userPhone}")
                .setText(android.R.id.text2, item.address)
        }
    }

    override fun getLayoutResId() = R.layout.activity_address_select

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        // Each emission clears the list before refilling it, so a repeated load does not duplicate
        // rows.
        viewModel.defaultAddressData.observe(this, Observer {
            addresses.clear()
            addresses.addAll(it)
            adapter.notifyDataSetChanged()
        })
        viewModel.getDefaultAddress()
    }

    override fun setListener() {
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
    }
}
