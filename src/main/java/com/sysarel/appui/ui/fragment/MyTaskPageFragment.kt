/*
 * Shows one list of the user's tasks, of the kind given by the "type" argument. newInstance stores
 * that type in the arguments, initView reads it back and attaches the adapter, and initData
 * observes the task LiveData and asks the view model for the list. Each answer replaces the whole
 * list, and a null data clears it.
 */
package com.sysarel.appui.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.ui.adapter.MyTaskAdapter
import com.sysarel.appui.ui.viewmodel.TaskViewModel
import kotlinx.android.synthetic.main.fragment_my_task_page.*

/**
 * 我的任务：1 进行中，2 已完成
 */
class MyTaskPageFragment : BaseVMFragment<TaskViewModel>() {
    private var type = 1
    private val tasks = mutableListOf<TaskViewModel.MyTaskBean>()
    // Lazy, and first read in initView after type is read from the arguments, so the adapter gets
    // that type rather than the default.
    private val adapter by lazy { MyTaskAdapter(type, R.layout.item_my_task, tasks) }

    companion object {
        fun newInstance(type: Int): Fragment {
            val fragment = MyTaskPageFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutRes() = R.layout.fragment_my_task_page

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        type = arguments?.getInt("type", 1) ?: 1
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        super.initData()
        viewModel.myTaskData.observe(this, Observer {
            tasks.clear()
            tasks.addAll(it.data ?: listOf())
            adapter.notifyDataSetChanged()
        })
        viewModel.getMyTaskList(type)
    }
}
