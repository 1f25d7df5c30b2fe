/*
 * Lists the 个人等级 records. MineViewModel loads them, the personalGradeListData observer copies the
 * response's data into grades, and PersonalGradeAdapter draws that shared list.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.model.bean.PersonalGrade
import com.sysarel.appui.ui.adapter.PersonalGradeAdapter
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_personal_grade.*

/**
 * 个人等级
 */
class PersonalGradeActivity : BaseVMActivity<MineViewModel>() {

    companion object {
        /**
         * Takes no extras; the screen depends only on the view model's response.
         */
        fun intent(context: Context) {
            context.startActivity(Intent(context, PersonalGradeActivity::class.java))
        }
    }

    // The adapter reads this list directly, so it is refreshed by clearing, refilling and
    // notifying.
    private val grades = mutableListOf<PersonalGrade>()
    // lazy builds the adapter on its first use in initView, bound to grades.
    private val adapter by lazy { PersonalGradeAdapter(grades) }

    override fun getLayoutResId() = R.layout.activity_personal_grade

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        viewModel.personalGradeListData.observe(this, Observer {
            grades.clear()
            // Only the response's data field is used, and a null data clears the list.
            grades.addAll(it.data ?: listOf())
            adapter.notifyDataSetChanged()
        })
        viewModel.getPersonalGradeList()
    }

    override fun setListener() {
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
    }
}
