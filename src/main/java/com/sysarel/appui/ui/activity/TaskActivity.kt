/*
 * Hosts either the task market or the completeness page in fl_container, chosen by the "type"
 * extra set through start. The title text follows the same choice.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.ui.fragment.TaskCompletenessDegreePageFragment
import com.sysarel.appui.ui.fragment.TaskPageFragment
import com.sysarel.appui.ui.viewmodel.NoViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_task.*

/**
 * 任务市场 / 完成度
 */
class TaskActivity : BaseVMActivity<NoViewModel>() {

    companion object {
        /**
         * These are the only values start is meant to receive under "type".
         */
        const val TYPE_TASK_MARKET = 1
        const val TYPE_COMPLETENESS = 2

        fun start(context: Context, type: Int) {
            val intent = Intent(context, TaskActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.activity_task

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra defaults to the task market, and any value other than TYPE_COMPLETENESS
        // also shows the market.
        val completeness = intent.getIntExtra("type", TYPE_TASK_MARKET) == TYPE_COMPLETENESS
        titlebar.centerTextView.text = if (completeness) "完成度" else "任务市场"
        // The title and the fragment come from the same flag, so they always match.
        val fragment = if (completeness) TaskCompletenessDegreePageFragment.newInstance() else TaskPageFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
    }

    override fun initData() {
    }

    override fun setListener() {
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
    }
}
