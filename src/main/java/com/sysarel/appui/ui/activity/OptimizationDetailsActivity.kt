/*
 * Shows one product passed in by the caller: start packs a GoodBean into the intent, and initView
 * reads it back to fill the name and price views. The title bar's left button goes back.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.model.bean.GoodBean
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_optimization_details.*

/**
 * 商品详情：显示传入的商品
 */
class OptimizationDetailsActivity : BaseVMActivity<NoViewModel>() {

    companion object {
        /**
         * initView reads this back with getSerializableExtra under the same "good" key.
         */
        fun start(context: Context, good: GoodBean) {
            val intent = Intent(context, OptimizationDetailsActivity::class.java)
            intent.putExtra("good", good)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.activity_optimization_details

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra returns early and leaves the layout's default texts. The nullable cast
        // still throws if the extra holds another type.
        val good = intent.getSerializableExtra("good") as GoodBean? ?: return
        tv_name.text = good.goodsName
        // The text is a ￥ prefix followed by whatever getDouble_2 returns for goodsPrice.
        tv_price.text = "￥" + good.goodsPrice.getDouble_2()
    }

    override fun initData() {
    }

    override fun setListener() {
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
    }
}
