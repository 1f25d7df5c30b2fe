/*
 * Shows the task centre: a percentage label for today's completeness, two task-list tabs and two
 * shortcuts that open TaskActivity in different modes. Views are built in initView, the
 * completeness observer is attached and the request is sent in initData, and the click handlers
 * are bound in setListener. The completeness value comes from TaskViewModel through LiveData.
 */
package com.sysarel.appui.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.ui.adapter.BaseFragmentAdapter
import com.sysarel.appui.ui.fragment.MyTaskPageFragment
import com.sysarel.appui.ui.viewmodel.TaskViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_task_centre.*

class TaskCentreActivity : BaseVMActivity<TaskViewModel>() {
    override fun getLayoutResId()= R.layout.activity_task_centre

    override fun showToasty(msg: String) {

    }

    override fun initData() {
        // A numeric value is scaled to a percentage, passed through getDouble_2 and followed by
        // "%". For example, 0.5 becomes 50.0 before formatting. A null value falls back to 0.0, so
        // the label still reads a percentage.
        viewModel.todayCompletenessResult.observe(this, Observer {
            if (it.data is Float || it.data is Double || it.data is Int)
                item_number.text = "${(it.data.toString().toDouble() * 100.00).getDouble_2()}%"
            else {
                val completeness = (it.data as Double?) ?: 0.0
                item_number.text = "${(completeness * 100.00).getDouble_2()}%"
            }
        })
        //获取进度完成度
        viewModel.getTodayCompleteness()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Each title is paired by index with the fragment at the same position, so both lists must
        // keep the same order and length.
        val titles = mutableListOf<String>()
        titles.add("进行中")
        titles.add("已完成")
        val fragments = mutableListOf<Fragment>()
        fragments.add(MyTaskPageFragment.newInstance(1))
        fragments.add(MyTaskPageFragment.newInstance(2))
        val pageAdapter    = BaseFragmentAdapter(supportFragmentManager,fragments,titles)
        viewpager.adapter = pageAdapter
        // With only two pages, a limit of 3 keeps both fragments alive while the user switches
        // tabs.
        viewpager.offscreenPageLimit = 3
        // The tabs read their count and titles from the adapter, so this call must come after the
        // adapter is set.
        tabs!!.setupWithViewPager(viewpager)
        titlebar!!.setListener(object :
            CommonTitleBar.OnTitleBarListener {
            override fun onClicked(v: View?, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                    onBackPressed()
                }
            }
        })

    }

    override fun setListener() {
        completenessDegree.click {
            TaskActivity.start(this, TaskActivity.TYPE_COMPLETENESS)
        }
        taskMarket.click {
            TaskActivity.start(this, TaskActivity.TYPE_TASK_MARKET)
        }
    }
}
