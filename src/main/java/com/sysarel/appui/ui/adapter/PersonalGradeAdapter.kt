/*
 * Shows one row per PersonalGrade with level name, power threshold and fee rate. Fallback texts
 * are used when power or rate is not positive.
 */
package com.sysarel.appui.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.model.bean.PersonalGrade
import java.text.DecimalFormat

class PersonalGradeAdapter(data: MutableList<PersonalGrade>) : BaseQuickAdapter<PersonalGrade, BaseViewHolder>(R.layout.item_personal_grade, data) {
    /**
     * The "0.#%" pattern multiplies by 100 and keeps at most one decimal, so 0.055 shows "5.5%"
     * and 0.1 shows "10%".
     */
    private val df:DecimalFormat = DecimalFormat("0.#%")

    override fun convert(helper: BaseViewHolder, item: PersonalGrade?) {
        item?.let { item ->

            with(helper.itemView) {
                // salfPower decides both the grade and power cells. Zero or less shows "未实名认证" and
                // "0" instead of the level name and threshold.
                findViewById<TextView>(R.id.grade).text = if(item.salfPower > 0) item.levelName else "未实名认证"
                findViewById<TextView>(R.id.power).text = if(item.salfPower > 0) "≥ ${item.salfPower}" else "0"
                findViewById<TextView>(R.id.fee).text = if(item.chargeRate <= 0) "无法置换" else df.format(item.chargeRate)
            }
        }
    }
}
