/*
 * Reuses MasterGradeActivity's list, loading and listeners, and only swaps the title text.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netease.nim.zjdsp.R
import kotlinx.android.synthetic.main.activity_master_grade.*

/**
 * 主播等级：与达人等级同一列表
 */
class AnchorGradeActivity : MasterGradeActivity() {

    companion object {
        fun intent(context: Context) {
            // Starts this subclass rather than MasterGradeActivity, so the anchor title is shown.
            context.startActivity(Intent(context, AnchorGradeActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // super sets up the list first; the title is then overwritten with the anchor string.
        super.initView(savedInstanceState)
        titlebar.centerTextView.setText(R.string.title_anchor_grade)
    }
}
