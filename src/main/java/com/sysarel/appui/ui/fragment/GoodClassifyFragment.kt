/*
 * Shows one category's goods as a two-column grid that loads page by page and supports
 * pull-to-refresh. initObject reads the ids from the arguments, sets up the list and asks
 * GoodListPresenter for page 1. The presenter reports back through showLoading, hideLoading and
 * onGoodListSuccess. pageNo carries the paging state between these calls: it advances on each
 * successful page and is reset to 1 by a refresh, which makes the next result replace the list
 * instead of adding to it.
 */
package com.sysarel.appui.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.GridLayoutManager
import com.netease.nim.zjdsp.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.sysarel.appui.base.BaseFragment
import com.sysarel.appui.model.bean.GoodBean
import com.sysarel.appui.mvp.goods.GoodListContract
import com.sysarel.appui.mvp.goods.GoodListPresenter
import com.sysarel.appui.ui.activity.GoodDetailActivity
import com.sysarel.appui.ui.adapter.GoodsAdapter
import com.sysarel.appui.ui.widget.loader.LatteLoader
import kotlinx.android.synthetic.main.fragment_good_classify.view.*

class GoodClassifyFragment : BaseFragment(), GoodListContract.IView, OnRefreshLoadmoreListener {


    // Filled from the arguments in initObject and left null if a key is absent; both are passed
    // unchanged into every presenter request.
    private var classifyId: String? = null
    private var partitionId: String? = null

    // Lazy, so the presenter is first built by the call in initObject, with this fragment as the
    // view it reports to.
    private val goodPresenter by lazy {
        GoodListPresenter(this)
    }

    // The adapter holds this same list instance, so every change to it must be followed by
    // notifyDataSetChanged.
    private val goods = mutableListOf<GoodBean>()
    private val adapter by lazy {
        GoodsAdapter(
                R.layout.item_good,
                goods
        )
    }

    companion object {
        /**
         * The keys written here must match the ones initObject reads back.
         */
        fun newFragment(classifyId: String, partitionId: String): GoodClassifyFragment {
            val fragment = GoodClassifyFragment()
            val bundle = Bundle()
            bundle.putString("classifyId", classifyId)
            bundle.putString("partitionId", partitionId)
            fragment.arguments = bundle
            return fragment
        }
    }

    // The page number the next request asks for; the value 1 also tells onGoodListSuccess to clear
    // the list first.
    private var pageNo = 1
    private var hasNext = false
    private lateinit var loadingDialog: AppCompatDialog


    // Order matters: the ids must be read before the request, and the dialog and list must exist
    // before the presenter can call showLoading or deliver results. initGoodList uses requireView,
    // so the view must already be created.
    override fun initObject() {
        classifyId = arguments?.getString("classifyId")
        partitionId = arguments?.getString("partitionId")
        loadingDialog = LatteLoader.getLoading(context)
        initGoodList()
        goodPresenter.getGoodsData(pageNo, classifyId, null, partitionId)
    }

    override fun setListener() {
    }

    override fun onFailure() {
    }

    override fun showLoading() {
        LatteLoader.showLoading(loadingDialog)
    }

    // Ends whichever pull gesture is running, so the refresh or load-more indicator stops once any
    // request finishes.
    override fun hideLoading() {
        LatteLoader.dismissLoading(loadingDialog)
        if (requireView().refreshLayout.isRefreshing) {
            requireView().refreshLayout.finishRefresh()
        }
        if (requireView().refreshLayout.isLoading) {
            requireView().refreshLayout.finishLoadmore()
        }
    }

    private fun initGoodList() {
        requireView().refreshLayout.setEnableRefresh(true)
        requireView().refreshLayout.setEnableLoadmore(true)
        requireView().refreshLayout.setOnRefreshLoadmoreListener(this)
        requireView().goodRecyclerView.layoutManager = GridLayoutManager(
                context,
                2,
                GridLayoutManager.VERTICAL,
                false
        )
        requireView().goodRecyclerView.adapter = adapter
        // The position indexes goods directly, so the adapter's order must match the list's.
        // Nothing happens while the fragment has no context.
        adapter.setOnItemClickListener { v, view, position ->
            context?.let {
                GoodDetailActivity.intent(it, goods[position].goodsId)
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutRes(): Int = R.layout.fragment_good_classify

    override fun onGoodListSuccess(list: MutableList<GoodBean>?, hasNextpage: Boolean) {
        // For example, a refresh sets pageNo to 1, so the old items are cleared before the new
        // page is added. A load-more with pageNo 3 appends to what is already there.
        if (pageNo == 1) {
            goods.clear()
        }
        // After the first page arrives, pageNo is 2, so the next load-more asks for page 2. Load-more
        // stays on only while there is a next page.
        pageNo++
        requireView().refreshLayout.setEnableLoadmore(hasNextpage)
        if (list != null) {
            goods.addAll(list)
        }

        // Checks the combined list, not only this page, so a first page that is null or empty
        // shows the empty view.
        if (goods.size == 0) {
            requireView().empty_view.visibility = View.VISIBLE
            requireView().goodRecyclerView.visibility = View.GONE
        } else {
            requireView().goodRecyclerView.visibility = View.VISIBLE
            requireView().empty_view.visibility = View.GONE
        }

        adapter.notifyDataSetChanged()
    }

    // Asks for pageNo as advanced by the last success; if no page has arrived since then, the same
    // page is requested again.
    override fun onLoadmore(refreshlayout: RefreshLayout) {
        goodPresenter.getGoodsData(pageNo, classifyId, null, partitionId)
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        // Going back to 1 makes the coming result replace the list rather than append to it.
        pageNo = 1
        goodPresenter.getGoodsData(pageNo, classifyId, null, partitionId)
    }


}
