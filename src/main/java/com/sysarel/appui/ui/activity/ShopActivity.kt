/*
 * Shows one merchant's shop page: a header with logo, name and sales total, and a pager of its
 * goods. intent() starts it with a title and shop id. initView sets the title bar from the title.
 * initData requests the business detail and observes the result. The result fills the header,
 * replaces the title, and builds the pager for the returned shopId. The goods fragment reports its
 * count back through the Callback method.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.isEmpty
import com.sysarel.appui.kotlinutil.loadHeadImg
import com.sysarel.appui.model.bean.BusinessBean
import com.sysarel.appui.ui.adapter.BaseFragmentAdapter
import com.sysarel.appui.ui.fragment.ShopGoodsPageFragment
import com.sysarel.appui.ui.viewmodel.BusinessViewModel
import com.sysarel.library.utils.IntentUtils
import com.sysarel.mvplib.widget.CTitleBar

import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class ShopActivity : BaseVMActivity<BusinessViewModel>(), ShopGoodsPageFragment.Callback {
    private lateinit var title: String
    private lateinit var shopId: String
    /**
     * Most recent business detail from the observer.
     */
    private var bean: BusinessBean? = null;

    companion object {
        /**
         * Puts both extras the screen reads in initView, then starts it through IntentUtils. The
         * context is used only to build the Intent.
         */
        fun intent(context: Context, title: String, shopId: String) {
            val intent = Intent(context, ShopActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("shopId", shopId)
            IntentUtils.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_shop
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both extras are expected to be present. intent() always supplies them.
        title = intent.getStringExtra("title")
        shopId = intent.getStringExtra("shopId")
        // An empty title falls back to the default shop label until the detail arrives.
        findViewById<CTitleBar>(R.id.titlebar).centerTextView.setText(if (title.length == 0) "商家店铺" else title)
        findViewById<CTitleBar>(R.id.titlebar).setListener { v, action, extra ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    onBackPressed()
                }
            }
        }
    }

    /**
     * Builds a single "全部商品" tab holding one goods fragment for the merchant and sets a new
     * adapter on the pager.
     */
    private fun initFragments(merchantId: String) {
        val tabTitles = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        tabTitles.add("全部商品")
        fragments.add(ShopGoodsPageFragment.newInstance(merchantId))

        val fragmentAdapter = BaseFragmentAdapter(supportFragmentManager, fragments, tabTitles)
        findViewById<ViewPager>(R.id.viewpager).adapter = fragmentAdapter
        fragmentAdapter.notifyDataSetChanged()
    }

    override fun initData() {
        // The request is made before observing. LiveData still delivers the latest value once the
        // observer becomes active.
        viewModel.getMyBusinessDetail(shopId)
        viewModel.myBusinessDetailData.observe(this, androidx.lifecycle.Observer {
            this@ShopActivity.bean = it
            findViewById<CircleImageView>(R.id.avatar_image).loadHeadImg(it.shopLogo)
            findViewById<TextView>(R.id.tv_shop_name).setText(it.shopName)
            findViewById<TextView>(R.id.tv_sell_num_total).setText( "${it.saleMaxNum}件")
            // The loaded shop name replaces the intent title, with the same fallback when it is
            // empty.
            findViewById<CTitleBar>(R.id.titlebar).centerTextView.setText(if (it.shopName.isEmpty()) "商家店铺" else it.shopName)
            // The pager is built only when shopId is non-null. It is rebuilt on every new detail
            // value.
            it.shopId?.let { it1 -> this@ShopActivity.initFragments(it1) }
        })
    }

    override fun onSalesGoodsNumberAvailable(goodsNumber: Int) {
        // Called by the goods fragment with its goods count. It updates the label separately from
        // the sales total in the header.
        findViewById<TextView>(R.id.tv_sell_num).setText("共 $goodsNumber 件")
    }
}
