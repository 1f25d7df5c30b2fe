/*
 * Lets the user pick payment types and enter two ratios, then saves them through MineViewModel.
 * Each payment image toggles one slot in selects and calls refreshView to redraw. The OK button
 * joins the chosen slots into a comma-separated code string and checks both ratio fields before
 * saving. On start, any saved info from the view model fills the fields and pre-selects slots. A
 * successful save shows the returned message and closes the screen.
 */
package com.sysarel.appui.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.isEmpty
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.sysarel.mvplib.widget.CTitleBar
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * 设置收款方式
 */
class SetCollectionStyleActivity : BaseVMActivity<MineViewModel>() {
    var bitmap: Bitmap? = null
    /**
     * One slot per payment image: slot 0 holds 0 or 1, slot 1 holds 0 or 2, slot 2 holds 0 or 3. A
     * nonzero value is both "selected" and the code sent to the server.
     */
    var selects = arrayOf(0, 0, 0)
    override fun getLayoutResId(): Int {
        return R.layout.activity_collection_style
    }

    /**
     * Only the title bar's left button is handled; it goes back.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CTitleBar>(R.id.titlebar).setListener { view, action, message ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    onBackPressed()
                }
            }
        }

    }

    /**
     * Redraws all three images from selects. Zero shows the wxz image and any other value shows
     * the xz image, so it must run after every change to selects.
     */
    fun refreshView() {
        for (i in selects.indices){
            if (i == 0){
                if (selects[0] == 0) {
                    findViewById<ImageView>(R.id.iv_pay1).setImageResource(R.mipmap.wxz)
                } else {
                    findViewById<ImageView>(R.id.iv_pay1).setImageResource(R.mipmap.xz)
                }
            }else if (i == 1){
                if (selects[1] == 0) {
                    findViewById<ImageView>(R.id.iv_pay2).setImageResource(R.mipmap.wxz)
                } else {
                    findViewById<ImageView>(R.id.iv_pay2).setImageResource(R.mipmap.xz)
                }
            }else if (i == 2){
                if (selects[2] == 0) {
                    findViewById<ImageView>(R.id.iv_pay3).setImageResource(R.mipmap.wxz)
                } else {
                    findViewById<ImageView>(R.id.iv_pay3).setImageResource(R.mipmap.xz)
                }
            }
        }
    }

    /**
     * Wires the button and image clicks, starts observing both view-model results, then requests
     * the saved info.
     */
    override fun initData() {
        findViewById<Button>(R.id.btn_ok).click {
            // Joins the nonzero codes with a leading comma and then drops the first comma.
            // Example: selects [1,0,3] gives ",1,3", which becomes "1,3". With nothing selected,
            // payType stays empty and is still saved.
            var payType = ""
            selects.forEach {
                if (it != 0) {
                    payType += (",$it")
                }
            }
            if (payType.startsWith(",")) {
                payType = payType.substring(1)
            }
            val collectionRadio = findViewById<EditText>(R.id.et_collection_radio).text.toString()
            val ratio = findViewById<EditText>(R.id.et_ratio).text.toString()
            // The collection ratio is checked before the arrival ratio. Either one being empty
            // shows its own toast and returns before anything is saved.
            if (collectionRadio.isEmpty()){
                toast("请输入收款比例")
                return@click
            }
            if (ratio.isEmpty()){
                toast("请输入到账比例")
                return@click
            }
            viewModel.saveCollectionStyle(payType, collectionRadio, ratio)

        }

        // Each image flips its slot between 0 and that slot's code, then redraws.
        findViewById<ImageView>(R.id.iv_pay1).click {
            if (selects[0] == 0) {
                selects[0] = 1
            } else {
                selects[0] = 0
            }
            refreshView()
        }
        findViewById<ImageView>(R.id.iv_pay2).click {
            if (selects[1] == 0) {
                selects[1] = 2
            } else {
                selects[1] = 0
            }
            refreshView()
        }
        findViewById<ImageView>(R.id.iv_pay3).click {
            if (selects[2] == 0) {
                selects[2] = 3
            } else {
                selects[2] = 0
            }
            refreshView()
        }
        // Fills both fields from the saved info. A slot is set when its digit appears anywhere in
        // collectionType, so "1,3" selects slots 0 and 2. Slots whose digit is absent keep their
        // current value.
        viewModel.collectionInfoData.observe(this, Observer {
            it?.let {
                findViewById<EditText>(R.id.et_collection_radio).setText(it.collectionRatio)
                findViewById<EditText>(R.id.et_ratio).setText(it.ratio)
                it.collectionType?.let {type->
                    if (type.contains("1")){
                        selects[0] = 1
                    }
                    if (type.contains("2")){
                        selects[1] = 2
                    }
                    if (type.contains("3")){
                        selects[2] = 3
                    }
                }
                refreshView()
            }
        })
        // A save result shows its message and closes the screen.
        viewModel.saveCollectionData.observe(this, Observer {
            it?.let {
                toast(it.msg)
                finish()
            }
        })
        viewModel.getCollectionInfo()
        // Draws the all-unselected state at once, before the requested info arrives.
        refreshView()

    }
}
