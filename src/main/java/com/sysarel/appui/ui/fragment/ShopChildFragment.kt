/*
 * Shows a paged list of goods for one shop, fetched through SearchPresenter and shown by
 * GoodsAdapter over the shared list. newFragment puts the shop id and type into the arguments, and
 * initData reads them and asks for the first page. refreshData resets pageNum to 1 on pull-down
 * and otherwise asks for the current pageNum. onGoodsResult merges each response into list and
 * notifies the adapter, so pageNum is the one cursor that the request and result paths share.
 */
package com.sysarel.appui.ui.fragment

import android.os.Bundle

import androidx.appcompat.app.AppCompatDialog

import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.netease.nim.zjdsp.R
import com.sysarel.appui.model.SearchModel
import com.sysarel.appui.model.bean.GoodBean
import com.sysarel.appui.model.bean.GoodListBean
import com.sysarel.appui.model.bean.SearchBean
import com.sysarel.appui.mvpview.SearchView
import com.sysarel.appui.presenter.SearchPresenter
import com.sysarel.appui.ui.adapter.GoodsAdapter
import com.sysarel.appui.ui.widget.loader.LatteLoader
import com.sysarel.mvplib.fragment.BaseRefreshFragment

class ShopChildFragment : BaseRefreshFragment<SearchView, SearchModel, SearchPresenter>(), SearchView {
    private lateinit var loadingDialog: AppCompatDialog
    var type = 0
    /**
     * Backing list handed to GoodsAdapter in bindAdapter; it is changed in place so the adapter
     * sees every update.
     */
    val list = ArrayList<GoodBean>()
    /**
     * Page to request next; onGoodsResult advances it after each response, so once page 1 arrives
     * it holds 2 and a load-more asks for page 2.
     */
    var pageNum = 1
    var shopId = ""

    override fun createPresenter(): SearchPresenter {
        return SearchPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadingDialog = LatteLoader.getLoading(context)
        type = arguments?.getInt("type") ?: 0
        shopId = arguments?.getString("shopId") ?: ""
        showEmptyView()
        // Every type value falls into the same branch, so the request does not depend on type.
        when (type) {
            else -> {
                getPresenter().getGoodListData("", pageNum, shopId)
            }
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_shop_child
    }

    override fun bindAdapter(): BaseQuickAdapter<*, *> {
        val adapter = GoodsAdapter(R.layout.item_good_home_product, list)
        // Item clicks are not handled on this page
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, _ -> }
        return adapter
    }

    override fun refreshData(isDownRefresh: Boolean) {
        if (isDownRefresh) {
            pageNum = 1
        }
        when (type) {
            else -> {
                getPresenter().getGoodListData("", pageNum, shopId)
            }
        }
    }

    override fun setLoadMoreEnable(): Boolean {
        return true
    }

    override fun onGoodsResult(result: GoodListBean?) {
        // A response that arrives while pageNum is 1 replaces the list instead of appending to it,
        // which is how a pull-down refresh drops stale goods.
        if (pageNum == 1) {
            list.clear()
        }
        // Incremented whether or not data came back, so an empty or null page still moves the
        // cursor forward.
        pageNum++
        result?.data?.let {
            list.addAll(it)
        }
        if (ObjectUtils.isEmpty(list)) {

            showEmptyView()
        }
        notifyDataChange()
    }

    override fun onGoodsTypeResult(result: SearchBean?) {

    }

    override fun showLoading(tag: String?) {
        LatteLoader.showLoading(loadingDialog)
    }

    override fun hideLoading(tag: String?) {
        LatteLoader.dismissLoading(loadingDialog)
        finishRefresh()
    }

    override fun onErrorMsg(tag: String?, msg: String?) {
        finishRefresh()
    }

    companion object {
        fun newFragment(type: Int,shopId: String): ShopChildFragment {
            val fragment = ShopChildFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("shopId",shopId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
