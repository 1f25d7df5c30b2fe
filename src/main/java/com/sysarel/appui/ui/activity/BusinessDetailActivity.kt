/*
 * Shows the shop name of a BusinessBean passed in as a Serializable extra; the left title button
 * goes back.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.model.bean.BusinessBean
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_business_detail.*

/**
 * 商家详情：显示传入的商家
 */
class BusinessDetailActivity : BaseVMActivity<NoViewModel>() {

    companion object {
        fun intent(context: Context, bean: BusinessBean) {
            val intent = Intent(context, BusinessDetailActivity::class.java)
            // The reader uses getSerializableExtra, so the bean goes in through the Serializable
            // overload.
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.activity_business_detail

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra makes the cast yield null, and initView returns early with the name left
        // as the layout set it. An extra of another type would throw ClassCastException.
        val bean = intent.getSerializableExtra("bean") as BusinessBean? ?: return
        tv_name.text = bean.shopName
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
