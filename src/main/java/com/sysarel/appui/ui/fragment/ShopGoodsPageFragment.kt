/*
 * Lists one shop's goods in a two-column grid, loading pages through
 * BusinessViewModel.selectShopGoods and reacting to its shopProductsData LiveData. initView reads
 * shopId and wires up the adapter and refresh layout. initData registers the observer before
 * requesting the first page, so the observer exists before any response. Pull-down refresh resets
 * pageNum to 1, and later pages come from the adapter's load-more listener, gated by hasMoreData.
 * Each response updates products, advances pageNum and reports the shop's total goods count to a
 * hosting Context that implements Callback.
 */
package com.sysarel.appui.ui.fragment

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.model.bean.GoodBean
import com.sysarel.appui.ui.activity.GoodDetailActivity
import com.sysarel.appui.ui.activity.OptimizationDetailsActivity
import com.sysarel.appui.ui.adapter.ShopGoodsAdapter
import com.sysarel.appui.ui.viewmodel.BusinessViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.fragment_optimization_page.*

class ShopGoodsPageFragment : BaseVMFragment<BusinessViewModel>(), OnRefreshLoadmoreListener {

    // Set only when the attaching Context implements Callback; otherwise it stays null and the
    // total is not reported.
    private var callback: Callback? = null
    private var hasMoreData: Boolean = false
    private lateinit var shopId: String
    // Next page to request; the observer increments it after each response and onRefresh resets it
    // to 1.
    private var pageNum: Int = 1

    private val products = mutableListOf<GoodBean>()
    private val productAdapter by lazy {
        ShopGoodsAdapter(R.layout.item_shop_product, products)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) this.callback = context
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        arguments?.let {
            shopId = it.getString("shopId") ?: ""
        }
        products.clear()
        productAdapter.disableLoadMoreIfNotFullPage(recyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        productAdapter.emptyView =
            layoutInflater.inflate(com.sysarel.library.R.layout.empty_view, null)
        productAdapter.bindToRecyclerView(recyclerView)
        refreshView?.setEnableRefresh(true)
        // Load-more from the refresh layout is switched off here; further pages are requested
        // through the adapter's load-more listener in setListener.
        refreshView?.setEnableLoadmore(false)
        refreshView.setOnRefreshLoadmoreListener(this)
    }

    override fun initData() {
        viewModel.shopProductsData.observe(this, Observer { bean ->
            refreshView?.finishRefresh()
            refreshView?.finishLoadmore()
            bean.data?.run {
                if (pageNum == 1) {
                    products.clear()
                }
                // True only when the server reports more pages than the current one: current 1 of
                // 3 pages gives true, current 3 of 3 gives false, and 0 pages gives false.
                hasMoreData = (this.pages > 0 && this.current < this.pages)
                products.addAll(this.records)
                productAdapter.notifyDataSetChanged()
                pageNum++
                if (null != callback) {
                    callback?.onSalesGoodsNumberAvailable(this.total)
                }
            }
        })
        if (shopId.isNotEmpty()) {
            viewModel.selectShopGoods(shopId, pageNum, 2)
        }
    }

    override fun setListener() {
        productAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // With no further pages the adapter shows its end state instead of issuing another
                // request.
                if (!hasMoreData) {
                    productAdapter.loadMoreEnd()
                } else {
                    productAdapter.loadMoreComplete()
                    viewModel.selectShopGoods(shopId, pageNum, 2)
                }
            }

        }, recyclerView)
        productAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                context?.let {
                    // Goods carrying video info open the video details screen with the whole item;
                    // all others open the plain detail screen by goodsId.
                    if (products[position]?.videoInfo != null) {
                        OptimizationDetailsActivity.start(it, products[position])
                    } else {
                        GoodDetailActivity.intent(it, products[position].goodsId)
                    }
                }
            }
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        if (shopId.isNotEmpty()) {
            viewModel.selectShopGoods(shopId, pageNum, 2)
        }
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        pageNum = 1
        if (shopId.isNotEmpty()) {
            viewModel.selectShopGoods(shopId, pageNum, 2)
        }
    }

    override fun getLayoutRes() = R.layout.fragment_optimization_page

    companion object {
        fun newInstance(shopId: String): ShopGoodsPageFragment {
            val fragment = ShopGoodsPageFragment()
            val args = Bundle()
            args.putString("shopId", shopId)
            fragment.arguments = args
            return fragment
        }
    }

    interface Callback {
        fun onSalesGoodsNumberAvailable(goodsNumber: Int)
    }
}
