/*
 * Shows a paged list of task completeness entries above a single "today" completeness percentage.
 * initView sets up the RecyclerView, its empty view and a load-more listener that asks the view
 * model for page pageNo. initData registers two LiveData observers and then requests the first
 * page and today's value. Each page that arrives is appended to datas, moves pageNo forward and
 * decides whether the adapter keeps offering load-more or shows its end state.
 */
package com.sysarel.appui.ui.fragment

import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.netease.nim.zjdsp.R
import com.sysarel.appui.app.bean.PageData
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.appui.ui.adapter.TaskCompletenessDegreeAdapter
import com.sysarel.appui.ui.viewmodel.TaskViewModel

class TaskCompletenessDegreePageFragment : BaseVMFragment<TaskViewModel>() {
    companion object {
        fun newInstance(): TaskCompletenessDegreePageFragment {
            val fragment = TaskCompletenessDegreePageFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Next page to request, starting at 1; it advances only when a page with non-null data
     * arrives, so after an empty or failed response the next load-more asks for the same page
     * again.
     */
    private var pageNo = 1
    private var hasNextPage = true
    private val datas = mutableListOf<TaskViewModel.TaskCompletenessBean>()
    private val adapter by lazy {
        TaskCompletenessDegreeAdapter(R.layout.item_task_completeness_degree, datas)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        adapter.setEmptyView(layoutInflater.inflate(com.sysarel.library.R.layout.empty_view, null))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnLoadMoreListener({
            viewModel.getTaskCompletenessList(pageNo)
        }, requireView().findViewById(R.id.recyclerView))

    }

    override fun initData() {
        super.initData()
        viewModel.todayCompletenessResult.observe(this, object : Observer<BaseBean<Any>> {
            override fun onChanged(bean: BaseBean<Any>?) {
                // Null data lands in the first branch and shows 0.0 times 100 before getDouble_2
                // formats it; numeric data takes the second branch, e.g. 0.5 becomes 50.0 and an
                // Int 1 becomes 100.0, followed by a percent sign.
                if (bean!!.data !is Float && bean.data !is Double && bean.data !is Int) {
                    val num = bean.data as Double? ?: 0.0
                    requireView().findViewById<TextView>(R.id.completenessDegree).text =
                        "${(num * 100).getDouble_2()}%"
                } else {
                    requireView().findViewById<TextView>(R.id.completenessDegree).text =
                        "${((bean.data as Number).toDouble() * 100).getDouble_2()}%"
                }
            }
        })

        //任务完成度
        viewModel.taskCompletenessData.observe(this,
            object : Observer<BaseBean<PageData<TaskViewModel.TaskCompletenessBean>>> {
                override fun onChanged(bean: BaseBean<PageData<TaskViewModel.TaskCompletenessBean>>?) {
                    if (bean!!.data != null) {
                        datas.addAll(bean.data!!.records)
                        adapter.notifyDataSetChanged()
                        pageNo += 1
                        // More pages exist only when pages is positive and current is below it:
                        // current 2 of 3 keeps load-more active, current 3 of 3 calls loadMoreEnd,
                        // and pages 0 (no results at all) also ends it.
                        hasNextPage =
                            (bean.data!!.pages > 0 && bean.data!!.current < bean.data!!.pages)
                        if (hasNextPage) adapter.loadMoreComplete() else adapter.loadMoreEnd()
                    }
                }
            })
        // Both observers are registered first, so the responses to these two initial requests have
        // a listener to update the list and the percentage text.
        viewModel.getTaskCompletenessList(pageNo)
        viewModel.getTodayCompleteness()
    }


    override fun setListener() {
    }

    override fun getLayoutRes() = R.layout.fragment_task_completeness_degree_page
}
