/*
 * Confirms an order built from the cart. It takes the shops passed in, keeps only the selected
 * entries, lists them, and loads the address list. After the pay password is entered, it sends one
 * order for all selected cart ids. addressId starts empty and is set only when the address list
 * has an entry, so a submit before that, or with no address, sends an empty id. The screen closes
 * once createOrderResult emits non-null data.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.model.bean.GoodCarBean
import com.sysarel.appui.model.bean.ShopCarBean
import com.sysarel.appui.ui.viewmodel.GoodViewModel
import com.sysarel.appui.ui.widget.pay.PayFragment
import com.sysarel.appui.ui.widget.pay.PayPwdView
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_create_order.*

/**
 * 确认订单：购物车里选中的商品
 */
class CreateOrderActivity : BaseVMActivity<GoodViewModel>() {

    companion object {
        /**
         * Takes an ArrayList, which is Serializable, so the whole list fits in one extra that
         * initView casts back.
         */
        fun intent(context: Context, list: ArrayList<ShopCarBean>) {
            val intent = Intent(context, CreateOrderActivity::class.java)
            intent.putExtra("list", list)
            context.startActivity(intent)
        }
    }

    // Holds the selected cart entries of every shop, flattened in shop order; both the summary
    // text and the submitted ids come from this list.
    private val cars = mutableListOf<GoodCarBean>()
    private var addressId = ""

    override fun getLayoutResId() = R.layout.activity_create_order

    @Suppress("UNCHECKED_CAST")
    override fun initView(savedInstanceState: Bundle?) {
        // The cast is to a non-null type, so an absent extra makes it throw.
        val list = intent.getSerializableExtra("list") as ArrayList<ShopCarBean>
        // Only entries with isSelect are kept: shop A with two entries, one of them selected, plus
        // shop B with one selected entry gives two entries.
        list.forEach { shop -> cars.addAll(shop.cars.filter { it.isSelect }) }
        // Builds one line per entry with name, kinds, ×count and ￥price, and joins the lines with
        // newlines.
        tv_goods.text = cars.joinToString("\n") { "${it.goodsName}  ${it.kinds}  ×${it.goodsNum}  ￥${it.goodsPrice}" }
    }

    override fun initData() {
        viewModel.defaultAddressData.observe(this, Observer {
            // The first address is the default one.
            val address = it.firstOrNull() ?: return@Observer
            addressId = address.addressId
            tv_address.text = "${address.userName} ${address.userPhone}\n${address.address}"
        })
        // Only a placed order answers with data (its order ids).
        viewModel.createOrderResult.observe(this, Observer {
            if (it != null) {
                toast("下单成功")
                finish()
            }
        })
        viewModel.getDefaultAddress()
    }

    override fun setListener() {
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
        tv_submit.click {
            val payFragment = PayFragment()
            payFragment.arguments = Bundle()
            payFragment.setPaySuccessCallBack(object : PayPwdView.InputCallBack {
                override fun onInputFinish(psw: String) {
                    payFragment.dismiss()
                    // Joins the cart ids with commas, and a null id becomes an empty piece: ids a,
                    // null, c give "a,,c". The dialog is dismissed before the request is sent.
                    viewModel.createCarOrder(cars.joinToString(",") { it.carId ?: "" }, addressId, psw)
                }
            })
            // Each tap builds a new PayFragment and shows it under the tag "Pay".
            payFragment.show(supportFragmentManager, "Pay")
        }
    }
}
