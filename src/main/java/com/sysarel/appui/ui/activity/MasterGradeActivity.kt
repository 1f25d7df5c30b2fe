/*
 * Loads the master grade list from MineViewModel and shows each level as a name line over a "V"
 * star line. The class is open, so AnchorGradeActivity reuses the whole screen and only changes
 * the title. initData registers the observer before it requests the list.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.model.bean.MasterGrade
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_master_grade.*

/**
 * 达人等级
 */
open class MasterGradeActivity : BaseVMActivity<MineViewModel>() {

    companion object {
        fun intent(context: Context) {
            // Opens this base screen; AnchorGradeActivity has its own starter for the anchor
            // title.
            context.startActivity(Intent(context, MasterGradeActivity::class.java))
        }
    }

    // The adapter wraps this list, so the observer edits it in place and then notifies the
    // adapter.
    private val grades = mutableListOf<MasterGrade>()
    private val adapter = object : BaseQuickAdapter<MasterGrade, BaseViewHolder>(android.R.layout.simple_list_item_2, grades) {
        override fun convert(helper: BaseViewHolder, item: MasterGrade) {
            // Line two is V followed by levelStar, so a levelStar of 3 shows as V3.
            helper.setText(android.R.id.text1, item.levelName)
                .setText(android.R.id.text2, "V${item.levelStar}")
        }
    }

    override fun getLayoutResId() = R.layout.activity_master_grade

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        viewModel.masterGradeListData.observe(this, Observer {
            grades.clear()
            // Null data clears the list instead of keeping the old rows.
            grades.addAll(it.data ?: listOf())
            adapter.notifyDataSetChanged()
        })
        viewModel.getMasterGradeList()
    }

    override fun setListener() {
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
    }
}
