/*
 * Screen that only inflates activity_shop_car. Its initView and initData do nothing, and
 * startIntent opens it.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.viewmodel.GoodViewModel

class ShopCarActivity : BaseVMActivity<GoodViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_shop_car

    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
    }

    companion object {
        /**
         * Starts the screen with the given Context directly, not through IntentUtils.
         */
        fun startIntent(context: Context) {
            context.startActivity(Intent(context, ShopCarActivity::class.java))
        }
    }

}
