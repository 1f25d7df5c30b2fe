/*
 * Runs the partner upgrade screen. It loads the user's current partner and the list of partner
 * levels, then lets the user pick a level and a region. The region is picked by drilling down from
 * province to city to district until the depth matches the level's agentStar (3 stops at province,
 * 2 at city, 1 at district). Fetched area lists are cached in a nested map. The upgrade button
 * checks that the picked region's depth matches the level, then opens a password fragment whose
 * input calls upgradePartner with the chosen agentId and curAreaId. The shared fields
 * partnerIndex, areaId/areaLevel and curAreaId/curAreaLevel carry state between these steps.
 */
package com.sysarel.appui.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.getDp
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.appui.network.entity.AreaBean
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.sysarel.appui.ui.widget.dialog.TextDialog
import com.sysarel.appui.ui.widget.pay.PayFragment
import com.sysarel.appui.ui.widget.pay.PayPwdView
import com.sysarel.mvplib.widget.CTitleBar
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class UpgradeParnerActivity : BaseVMActivity<MineViewModel>() {

    /**
     * True when the current partner has a non-empty areaId; while true, choosing a level no longer
     * overwrites the partnerLevel label.
     */
    var hasBuyPartner = false
    var partnerIndex = -1 //选中高级别合伙人

    /**
     * Cache of province to (city to district list). An empty inner map or list means that level's
     * children have not been fetched yet.
     */
    private val areaMap: MutableMap<AreaBean,  MutableMap<AreaBean, MutableList<AreaBean>>> by lazy {
        mutableMapOf()
    }
    /**
     * areaId is the parent id passed to getCityList (0 for provinces); areaLevel is the picker
     * depth being shown, 1 to 3.
     */
    private var areaId = 0
    private var areaLevel = 0
    private var provinceId = 0
    private var cityId = 0
    private var districtId = 0
    val partnerList: MutableList<MineViewModel.PartnerBean> by lazy {
        mutableListOf<MineViewModel.PartnerBean>()
    }
    var payFragment: PayFragment? = null
    /**
     * Set by a completed region pick, or by the current partner's areaId in initData. curAreaLevel
     * is set only by a pick, so an upgrade to a star 1 to 3 level needs a region chosen on this
     * screen.
     */
    var curAreaId = 0 //当前支付选中的区域
    var curAreaLevel = 0

    override fun getLayoutResId(): Int = R.layout.activity_upgrade_parner


    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        viewModel.getCurrentPartner()
        viewModel.myPartnerData.observe(this, object : Observer<BaseBean<MineViewModel.MyPartnerBean>> {
            override fun onChanged(response: BaseBean<MineViewModel.MyPartnerBean>) {
                response.data?.let {
                    hasBuyPartner = !TextUtils.isEmpty(it.areaId)
                    findViewById<TextView>(R.id.partnerLevel).text = it.agentName ?: "请先购买合伙人"
                    findViewById<TextView>(R.id.chooseParnerLevel).text = it.agentName ?: "选择合伙人级别"
                    findViewById<TextView>(R.id.chooseArea).text = it.agentAreaName ?: "选择地区"
                    // The price label shows powerRate here, while choosing a level later shows
                    // that level's agentPrice.
                    findViewById<TextView>(R.id.areaInterest).text = it.areaTradeRate.toString() + "%"
                    findViewById<TextView>(R.id.countryInterest).text = it.allTradeRate.toString() + "%"
                    findViewById<TextView>(R.id.price).text = it.powerRate.toString()
                    if (hasBuyPartner) {
                        // Keeps the partner's existing region as the payment target until a new
                        // region pick completes.
                        curAreaId = it.areaId?.toInt() ?: 0
                    }
                }
            }
        })
        viewModel.getPartnerList()
        viewModel.partnerListData.observe(this, object : Observer<BaseBean<MutableList<MineViewModel.PartnerBean>>>{
            override fun onChanged(response: BaseBean<MutableList<MineViewModel.PartnerBean>>?) {
                response?.data?.let {
                    // Refills the same list instance rather than replacing it, so the level dialog
                    // and the click handlers read the latest data.
                    partnerList.clear()
                    partnerList.addAll(it)
                }
            }
        })
    }

    override fun setListener() {
        findViewById<CTitleBar>(R.id.titleBar).setListener(object : CommonTitleBar.OnTitleBarListener {
            override fun onClicked(v: View?, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    onBackPressed()
                }
            }

        })
        findViewById<TextView>(R.id.chooseParnerLevel).setOnClickListener {
            TextDialog.Builder(this)
                .setList(partnerList)
                .setCancel("取消")
                .setListener(object : TextDialog.OnListener {
                    override fun onItemData(textView: TextView?, position: Int) {
                        textView?.text = partnerList[position].agentName
                    }

                    override fun onSelected(dialog: Dialog?, position: Int) {
                        // partnerIndex is what both the region picker and the upgrade button
                        // require before doing anything.
                        partnerIndex = position
                        val it = partnerList[position]
                        if (!hasBuyPartner) findViewById<TextView>(R.id.partnerLevel).text = it.agentName
                        findViewById<TextView>(R.id.chooseParnerLevel).text = it.agentName
                        findViewById<TextView>(R.id.areaInterest).text = it.areaTradeRate.toString() + "%"
                        findViewById<TextView>(R.id.countryInterest).text = it.allTradeRate.toString() + "%"
                        findViewById<TextView>(R.id.price).text = it.agentPrice.toString()
                    }

                    override fun onCancel(dialog: Dialog?) {
                    }
                })
                .show()
        }
        findViewById<TextView>(R.id.chooseArea).setOnClickListener {
            if (partnerIndex < 0)  {
                toast("请先选择合伙人级别")
                return@setOnClickListener
            }
            if (partnerList.isEmpty() || partnerIndex >= partnerList.size) {
                toast("没有合伙人级别数据")
                return@setOnClickListener
            }
            // Restarts the drill-down at provinces with parent id 0 and clears the previously
            // chosen province, city and district.
            areaId = 0
            areaLevel = 1
            provinceId = 0
            cityId = 0
            districtId = 0
            getAreaDatasAndShowPickerDialog()
        }
        findViewById<Button>(R.id.upgrade).setOnClickListener {
            if (partnerIndex < 0)  {
                toast("请先选择合伙人级别")
                return@setOnClickListener
            }
            if (partnerList.isEmpty() || partnerIndex >= partnerList.size) {
                toast("没有合伙人级别数据")
                return@setOnClickListener
            }
            // agentStar maps to a required region depth: 1 needs a district (3), 2 a city (2), 3 a
            // province (1). Any other star skips the depth check.
            val partnerLevel = partnerList[partnerIndex].agentStar
            if (partnerLevel == 1 && curAreaLevel != 3) {
                toast("需要选择区级地区哦")
                return@setOnClickListener
            }
            if (partnerLevel == 2 && curAreaLevel != 2) {
                toast("需要选择市级地区哦")
                return@setOnClickListener
            }
            if (partnerLevel == 3 && curAreaLevel != 1) {
                toast("需要选择省级地区哦")
                return@setOnClickListener
            }
            // The fragment is created once and reused. Its callback reads partnerIndex and
            // curAreaId when the password is entered, so a level or region changed later is still
            // used.
            if (payFragment == null) {
                payFragment = PayFragment()
                val bundle = Bundle()
                payFragment?.arguments = bundle
                payFragment?.setPaySuccessCallBack(object: PayPwdView.InputCallBack {
                    override fun onInputFinish(psw: String) {
                        viewModel.upgradePartner(partnerList[partnerIndex].agentId, curAreaId, psw)
                    }

                })
            }
            payFragment?.show(supportFragmentManager, "Pay")
        }
        viewModel.upgradePartnerResult.observe(this, object : Observer<BaseBean<Any>> {
            override fun onChanged(response: BaseBean<Any>) {
                // Only code 0 closes the payment fragment; the server message is shown as a toast
                // either way.
                if (response.code == 0) payFragment?.dismiss()
                toast(response.msg)
            }
        })
    }

    private fun getAreaDatasAndShowPickerDialog() {
        // Uses cached children when present and fetches otherwise. Example: after picking province
        // 11, areaLevel is 2 and areaId is 11, so areaMap[province 11] is looked up; while it is
        // still empty, getCityList(11) is called.
        if (areaId == 0 && areaLevel == 1) {
            if (areaMap.isEmpty()) getAreaDatas() else showCityPickerDialog(areaMap.keys.map { it })
        } else if (areaLevel == 2) {
            areaMap[getAreaMapKey(1)]?.let { if(it.isEmpty()) getAreaDatas() else showCityPickerDialog(it.keys.map { it }) }
        } else if (areaLevel == 3) {
            areaMap[getAreaMapKey(1)]?.get(getAreaMapKey(2))?.let { if(it.isEmpty()) getAreaDatas() else showCityPickerDialog(it) }
        }
    }

    // Throws NoSuchElementException when the selected province or city is not cached
    private fun getAreaMapKey(areaLevel: Int): AreaBean? {
        if (areaMap.isEmpty()) return null
        val province = areaMap.keys.first { it.areaId == provinceId }
        // Level 1 resolves only the province; level 2 also resolves the city inside that
        // province's map. Any other level gives null.
        if (areaLevel == 1) return province
        val city = areaMap[province]?.keys?.first { it.areaId == cityId }
        if (areaLevel == 2) return city
        return null
    }

    private fun getAreaDatas() {
        // Requests the children of areaId; the reply reaches observer, which caches it under the
        // current areaLevel and opens the picker.
        viewModel.getCityList(areaId)
        viewModel.citiesData.observe(this, observer)
    }

    /**
     * Stores the list at whatever depth areaLevel holds when the data arrives, so areaLevel must
     * not change between the request and the reply.
     */
    val observer = object : Observer<List<AreaBean>> {
        override fun onChanged(areaList: List<AreaBean>) {
            if (areaLevel == 1) {
                areaList.map {
                    // Each province gets an empty city map, marking its cities as not yet fetched.
                    areaMap[it] = mutableMapOf()
                }
            } else if (areaLevel == 2) {
                areaMap[getAreaMapKey(1)]?.let { cities ->
                    areaList.map {
                        // Each city gets an empty district list, marking its districts as not yet
                        // fetched.
                        cities[it] = mutableListOf()
                    }
                }
            } else if (areaLevel == 3) {
                // Districts are appended to the selected city's list inside the selected province.
                areaMap[getAreaMapKey(1)]?.get(getAreaMapKey(2))?.addAll(areaList)
            }
            showCityPickerDialog(areaList)
        }
    }

    private fun showCityPickerDialog(areaList: List<AreaBean>) {
        TextDialog.Builder(this)
            .setHeight(getDp(600))
            .setList(areaList)
            .setCancel("取消")
            .setListener(object : TextDialog.OnListener {
                override fun onItemData(textView: TextView?, position: Int) {
                    textView?.text = areaList[position].areaName
                }

                override fun onSelected(dialog: Dialog?, position: Int) {
                    // partnerIndex was checked as in range by the chooseArea handler before this
                    // picker could open.
                    val partnerLevel = partnerList[partnerIndex].agentStar
                    var isComplete = false
                    val id = areaList[position].areaId
                    if (areaLevel == 1) {
                        provinceId = id
                        // The pick is complete when the depth reached matches the star. Example:
                        // for star 2, picking a province at level 1 is not complete, so areaLevel
                        // becomes 2 and cities are shown; picking a city then completes with
                        // curAreaLevel 2.
                        isComplete = partnerLevel == 3
                    } else if (areaLevel == 2) {
                        cityId = id
                        isComplete = partnerLevel == 2
                    } else if (areaLevel == 3) {
                        districtId = id
                        isComplete = partnerLevel == 1
                    }
                    // The chosen id becomes the parent id for the next level's fetch.
                    areaId = id
                    if (isComplete) {
                        curAreaId = areaId
                        curAreaLevel = areaLevel
                        findViewById<TextView>(R.id.chooseArea).text = areaList[position].areaName
                        return
                    }
                    // Moves one level deeper and shows the next list, from the cache or from a new
                    // fetch.
                    areaLevel++
                    getAreaDatasAndShowPickerDialog()
                }

                override fun onCancel(dialog: Dialog?) {
                    // Cancelling leaves the drill-down part way through; the next tap on
                    // chooseArea resets it to provinces.
                    toast("cancel")
                }
            })
            .show()
    }
}
