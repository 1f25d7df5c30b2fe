/*
 * Shows business listings of one type as a paged list with pull-to-refresh and load-more, and
 * opens a detail screen for a tapped item. Every fetch goes through getBusinessList with the type
 * from the arguments, the province and city stored by initLocation, and pageNo. Results come back
 * through the bussinessListData observer, which merges them into orders, advances pageNo and
 * switches between the list and the empty view. Nothing loads until initLocation is called or the
 * user refreshes or loads more.
 */
package com.sysarel.appui.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.model.bean.BusinessBean
import com.sysarel.appui.ui.activity.BusinessDetailActivity
import com.sysarel.appui.ui.adapter.BusinessListAdapter
import com.sysarel.appui.ui.viewmodel.BusinessViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

class BusinessListFragment : BaseVMFragment<BusinessViewModel>(), OnRefreshLoadmoreListener {
    private var type: Int = 0
    private var isVisibleToUser: Boolean = false
    private var isParentShow: Boolean = false
    private var province: String? = null
    private var city: String? = null
    private var pageNo = 1

    companion object {
        /**
         * This is what puts "type" into the arguments; initView casts it to Int, so a fragment
         * built any other way fails there.
         */
        fun newInstance(type: Int): BusinessListFragment {
            return BusinessListFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_business_list
    }

    /**
     * The adapter is given this same list, so changing orders and calling notifyDataSetChanged is
     * how the rows update.
     */
    private val orders: MutableList<BusinessBean> = mutableListOf()
    private val adapter: BusinessListAdapter by lazy {
        BusinessListAdapter(R.layout.item_business_list, orders)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        type = arguments?.get("type") as Int
        initRefresh()
        initRecyclerView()

    }

    override fun initData() {
        super.initData()
        viewModel.bussinessListData.observe(this, Observer {
            // Both indicators are stopped on every response, null included, so neither keeps
            // spinning.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadmore()
            if (it != null) {
                // Page 1 means a refresh or a new region, so old rows are dropped; each non-null
                // response advances pageNo, so after page 1 arrives the next load-more asks for
                // page 2.
                if (pageNo == 1) {
                    orders.clear()
                }
                pageNo++
                orders.addAll(it)

            }
            // This check runs after the merge, so a null response for a later page keeps the
            // earlier rows showing.
            if (orders.size == 0) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
            }
            adapter.notifyDataSetChanged()
        })
    }

    private var isFirst = true

    override fun onResume() {
        super.onResume()
        isParentShow = true
        if (isFirst) {
            isFirst = false
        }
    }

    /**
     * Stores the region for later refresh and load-more calls and resets to page 1, so the
     * observer replaces the list.
     */
    fun initLocation(province: String?, city: String?) {
        this.province = province
        this.city = city
        pageNo = 1
        viewModel.getBusinessList(type, province, city, null, pageNo)
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadmore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadmoreListener(this)

    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this.context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // position indexes orders directly, which lines up because the adapter was built on the
        // same list.
        adapter.setOnItemClickListener { _, view, position ->
            context?.let {
                BusinessDetailActivity.intent(it, orders.get(position))
            }

        }
    }

    /**
     * Requests the page that pageNo already points at, since the observer advanced it after the
     * last response.
     */
    override fun onLoadmore(refreshlayout: RefreshLayout) {
        viewModel.getBusinessList(type, province, city, null, pageNo)
    }

    /**
     * Resets to page 1 so the observer clears the old rows before adding the new ones.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        pageNo = 1
        viewModel.getBusinessList(type, province, city, null, pageNo)
    }
}
