/*
 * Shows a bottom dialog with a paged, pull-to-refresh list of goods whose data comes from the
 * listener. Opening the dialog and each pull-down reset pageNum to 1 and call onRefresh, and a
 * pull-up calls onLoadmore with the current pageNum. The caller answers with setGoodsData, which
 * replaces the list for page 1, appends otherwise and advances pageNum. Picking an item closes the
 * dialog and passes that item to the listener.
 */
package com.sysarel.appui.ui.live.widget

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.zjdsp.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.sysarel.appui.base.BaseDialog
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.model.bean.GoodBean
import com.sysarel.appui.ui.adapter.GoodsAdapter

class SelectGoodsPopView(context: Context) : BaseDialog(context, R.style.BottomDialog),
    OnRefreshLoadmoreListener {


    var list1 = mutableListOf<GoodBean>()
    val adapter1 by lazy {
        GoodsAdapter(R.layout.item_goods_linear, list1) }
    var listener: GoodsListListener? = null
    private var pageNum: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_select_goods)
        click(findViewById<ImageView>(R.id.iv_setting)!!,{
            dismiss()
        })
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!.setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!.setEnableLoadmore(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!.setOnRefreshLoadmoreListener(this)
        findViewById<RecyclerView>(R.id.goodRecyclerView)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.goodRecyclerView)?.adapter =adapter1
        adapter1.notifyDataSetChanged()
        // Dismisses before notifying and reads list1 at click time, so the position must still
        // match the list.
        adapter1.setOnItemClickListener { adapter, view, position ->
            dismiss()
            listener?.onItemClick(list1[position])
        }
        pageNum = 1
        // The listener has to be set before the first show, or this first load request goes
        // nowhere.
        listener?.onRefresh()
    }

    fun setOnGoodsListener(listener: GoodsListListener) {
        this.listener = listener

    }

    /**
     * Stops both spinners whatever request this answers. Example: after a refresh pageNum is 1, so
     * the list is cleared and refilled and pageNum becomes 2; the next pull-up asks for page 2,
     * whose items are appended, and pageNum moves to 3.
     */
    fun setGoodsData(datas: MutableList<GoodBean>) {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadmore()
        if (pageNum == 1) {
            list1.clear()
        }
        list1.addAll(datas)
        // Tested after merging, so the empty view appears only when the whole list is empty, such
        // as a refresh that returns nothing.
        if(list1.size == 0){
            adapter1.setEmptyView(com.sysarel.library.R.layout.empty_view,findViewById<RecyclerView>(R.id.goodRecyclerView)!!.parent as ViewGroup)

        }
        adapter1.notifyDataSetChanged()
        pageNum++
    }

    interface GoodsListListener {
        fun onLoadmore(pageNum: Int)
        fun onRefresh()
        fun onItemClick(bean: GoodBean?)
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {

        this.listener?.onLoadmore(pageNum)
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        pageNum = 1
        this.listener?.onRefresh()
    }
}
