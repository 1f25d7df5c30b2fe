/*
 * Lets the user set a city through a province, city and area chain of pickers, then saves it. A
 * tap on tv_area asks MineViewModel for provinces, and each picker choice stores an id and
 * requests the next level. The last choice writes the label, and tv_save sends the three stored
 * ids. The screen closes only when the save response's code is 0.
 */
package com.sysarel.appui.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.network.entity.AreaBean
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.sysarel.appui.ui.widget.dialog.TextDialog
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_set_address.*

/**
 * 设置所在城市：省 → 市 → 区
 */
class SetAddressActivity : BaseVMActivity<MineViewModel>() {
    // The ids stay 0 until picked, so saving before a full pass sends zeros for the missing
    // levels.
    private var provinceId = 0
    private var cityId = 0
    private var areaId = 0
    // The names are kept only to build the tv_area label once an area is chosen.
    private var provinceName = ""
    private var cityName = ""

    override fun getLayoutResId() = R.layout.activity_set_address

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        // Each pick loads the next level, so one tap walks province, city and area.
        viewModel.provincesData.observe(this, Observer {
            showPicker(it) { bean ->
                provinceId = bean.areaId
                // A null name is stored as empty text, so the label still has its spaces.
                provinceName = bean.areaName ?: ""
                viewModel.getCityList(provinceId)
            }
        })
        viewModel.citiesData.observe(this, Observer {
            showPicker(it) { bean ->
                cityId = bean.areaId
                cityName = bean.areaName ?: ""
                viewModel.getAreaList(cityId)
            }
        })
        viewModel.areaData.observe(this, Observer {
            showPicker(it) { bean ->
                areaId = bean.areaId
                // With province "A", city "B" and area "C", the label reads "A B C".
                tv_area.text = "$provinceName $cityName ${bean.areaName ?: ""}"
            }
        })
        viewModel.putProvinceCityData.observe(this, Observer {
            toast(it.msg)
            // Any other code keeps the screen open for a retry; the message is toasted in both
            // cases.
            if (it.code == 0) {
                finish()
            }
        })
    }

    override fun setListener() {
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                onBackPressed()
            }
        }
        tv_area.click {
            // Each tap restarts the chain at the province level, passing 0. Cancelling a later
            // picker leaves the ids picked in an earlier pass in place.
            viewModel.getProvinceList(0)
        }
        tv_save.click {
            // Sends whatever ids are stored at the moment, without checking that a full pass was
            // made.
            viewModel.putCityData(provinceId, cityId, areaId)
        }
    }

    // Opens one TextDialog over the list and hands the chosen bean to onPick; a null list opens
    // nothing.
    private fun showPicker(list: List<AreaBean>?, onPick: (AreaBean) -> Unit) {
        val areas = list ?: return
        TextDialog.Builder(this)
            .setList(areas)
            .setCancel("取消")
            .setListener(object : TextDialog.OnListener {
                override fun onItemData(textView: TextView?, position: Int) {
                    textView?.text = areas[position].areaName
                }

                override fun onSelected(dialog: Dialog?, position: Int) {
                    // position indexes the same list shown in onItemData, so each row maps to its
                    // bean.
                    onPick(areas[position])
                }

                // Cancelling does nothing, so the chain stops at that level.
                override fun onCancel(dialog: Dialog?) {
                }
            })
            .show()
    }
}
