/*
 * Shows one goods item fetched by the goodsId extra and lets the user add it to the cart. The
 * detail observer stores combinationId, and the add-to-cart tap sends it along, so a tap before
 * the detail arrives sends an empty combination id. Each add-to-cart reply is shown as a toast.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.kotlinutil.loadPNG
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.ui.viewmodel.GoodViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_good_detail.*

/**
 * 商品详情
 */
class GoodDetailActivity : BaseVMActivity<GoodViewModel>() {

    companion object {
        fun intent(context: Context, goodsId: String?) {
            // goodsId may be null here; initView turns a missing id into an empty string.
            val intent = Intent(context, GoodDetailActivity::class.java)
            intent.putExtra("goodsId", goodsId)
            context.startActivity(intent)
        }
    }

    private var goodsId = ""
    private var combinationId = ""

    override fun getLayoutResId() = R.layout.activity_good_detail

    override fun initView(savedInstanceState: Bundle?) {
        goodsId = intent.getStringExtra("goodsId") ?: ""
    }

    override fun initData() {
        viewModel.goodDetailData.observe(this, Observer {
            // A null detail is skipped, leaving the earlier text and combinationId in place.
            it ?: return@Observer
            combinationId = it.combinationId ?: ""
            iv_good.loadPNG(it.goodsImg)
            tv_name.text = it.goodsName
            tv_price.text = "￥" + it.goodsPrice.getDouble_2()
        })
        viewModel.addCarResult.observe(this, Observer {
            toast(it.msg)
        })
        // The detail request is sent after both observers are registered.
        viewModel.getGoodDetail(goodsId)
    }

    override fun setListener() {
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
        tv_add_car.click {
            // Every tap adds a count of 1 with the stored combinationId and null as the last
            // argument.
            viewModel.addCar(goodsId, 1, combinationId, null)
        }
    }
}
