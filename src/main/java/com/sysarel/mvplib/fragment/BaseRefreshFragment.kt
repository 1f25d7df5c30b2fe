/*
 * Gives list screens a shared presenter lifecycle and refresh wiring, leaving subclasses to supply
 * the layout, adapter, data loading and the response to each pull. The view fields are set only in
 * onViewCreated, so the helper methods at the end work only after it. A subclass loads data in
 * refreshData, then calls notifyDataChange or showEmptyView and finally finishRefresh to stop the
 * spinner.
 */
package com.sysarel.mvplib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.sysarel.library.R
import com.sysarel.mvplib.presenter.BasePresenter

/**
 * A list with pull-to-refresh. The layout of initLayoutId() holds a SmartRefreshLayout
 * R.id.refreshLayout around a RecyclerView R.id.recyclerView. Once the view exists the presenter
 * gets this fragment as its view, the list gets bindAdapter(), then initData runs. Pull-down calls
 * refreshData(true), load-more (when setLoadMoreEnable()) refreshData(false).
 */
abstract class BaseRefreshFragment<V, M, P : BasePresenter<V, M>> : Fragment(), OnRefreshLoadmoreListener {
    /**
     * Null until onViewCreated; getPresenter() throws NullPointerException before that because of
     * the !! assertion.
     */
    private var presenter: P? = null
    /**
     * These lateinit fields are set in onViewCreated; calling showEmptyView, notifyDataChange or
     * finishRefresh earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BaseQuickAdapter<*, *>

    abstract fun createPresenter(): P

    abstract fun initData(savedInstanceState: Bundle?)

    abstract fun initLayoutId(): Int

    abstract fun bindAdapter(): BaseQuickAdapter<*, *>

    abstract fun refreshData(isDownRefresh: Boolean)

    open fun setLoadMoreEnable(): Boolean = false

    fun getPresenter(): P = presenter!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(initLayoutId(), container, false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = createPresenter()
        // The cast is unchecked, so nothing here verifies that the subclass really implements V.
        presenter?.attachView(this as V)
        refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setEnableLoadmore(setLoadMoreEnable())
        refreshLayout.setOnRefreshLoadmoreListener(this)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // A layout manager set in the XML is kept; only when none is set does the list become a
        // vertical linear one.
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = bindAdapter()
        recyclerView.adapter = adapter
        // initData runs last, so anything it starts can already use the presenter, refresh layout
        // and adapter.
        initData(savedInstanceState)
    }

    override fun onDestroyView() {
        // Detaching before super drops the presenter's reference to this fragment while its view
        // is torn down.
        presenter?.detachView()
        super.onDestroyView()
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        refreshData(true)
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        refreshData(false)
    }

    /** The library's empty_view shows while the list is empty. */
    fun showEmptyView() {
        adapter.setEmptyView(R.layout.empty_view, recyclerView)
    }

    fun notifyDataChange() {
        adapter.notifyDataSetChanged()
    }

    fun finishRefresh() {
        // Both calls are made because this method does not know whether a refresh or a load-more
        // is pending.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadmore()
    }
}
