/*
 * Shows a paged shopping cart from GoodViewModel in ShopCarAdapter2, with a title-bar switch
 * between checkout mode and delete (edit) mode. onResume, pull-to-refresh and every delete or add
 * result set pageNum to 1 and call getCarList. The carListData observer clears carList only for
 * page 1, appends the page, advances pageNum and notifies the adapter. The adapter reports totals,
 * quantity changes, checkout and delete requests back through ModifyCountListener, which updates
 * the bottom bar or calls the view model.
 */
package com.sysarel.appui.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.model.bean.GoodCarBean
import com.sysarel.appui.model.bean.ShopCarBean
import com.sysarel.appui.ui.activity.CreateOrderActivity
import com.sysarel.appui.ui.viewmodel.GoodViewModel
import com.sysarel.yxz.ui.adapter.ShopCarAdapter2
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.fragment_shop_car2.*

/**
 * 购物车
 */

class ShopCarFragment1 : BaseVMFragment<GoodViewModel>(), OnRefreshLoadmoreListener {
    // True in edit mode; decides whether the bottom button deletes or checks out, and which label
    // onTotalPrice writes on it.
    private var isEdit: Boolean = false
    // This list object is handed to the adapter, and the fragment changes it in place (clear,
    // addAll) before calling notifyDataSetChanged.
    var carList: MutableList<ShopCarBean> = mutableListOf()

    // Created on first use; context!! throws if that use comes before the fragment is attached.
    private val carAdapter: ShopCarAdapter2 by lazy {
        ShopCarAdapter2(context!!, carList)
    }

    companion object {
        fun newFragment(): ShopCarFragment1 {
            return ShopCarFragment1()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_shop_car2
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initMyView()
    }

    override fun initData() {
        super.initData()
        // Example: after a reset, page 1 clears the list, appends its items and sets pageNum to 2,
        // so the next load-more asks for page 2 and appends. A null result adds nothing but still
        // advances pageNum.
        viewModel.carListData.observe(this, Observer<MutableList<ShopCarBean>> {
            finishRefresh()
            if (pageNum == 1) {
                carList.clear()
            }
            if (it != null) {
                carList.addAll(it)
            }
            pageNum++
            carAdapter.notifyDataSetChanged()
            carAdapter.isSelectAll()
        })
        // Both delete and add results ignore the emitted value and reload from page 1, so the list
        // shows server state after a change.
        viewModel.deleteCarResult.observe(this) {
            pageNum = 1
            viewModel.getCarList(pageNum)
        }
        viewModel.addCarResult.observe(this) {
            pageNum = 1
            viewModel.getCarList(pageNum)
        }
    }

    // Next page to request; each reload path resets it to 1 before calling getCarList.
    private var pageNum = 1
    override fun onResume() {
        super.onResume()
        // Reloads page 1 each time the screen returns to the foreground.
        pageNum = 1
        viewModel.getCarList(pageNum)
    }

    override fun setListener() {
    }

    private fun initMyView() {
        // The right text toggles the mode and the left button closes the activity.
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                // Leaving edit mode: show the totals again, restore the checkout label and
                // colours, and clear every selection.
                if (isEdit) {
                    isEdit = false
                    tv_all_money.visibility = View.VISIBLE
                    textview_all.visibility = View.VISIBLE
                    titlebar.rightTextView.text = "编辑"
                    tv_conform.text = "结算"
                    tv_conform.setBackgroundColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.app_yellow
                        )
                    )
                    tv_conform.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.text_black
                        )
                    )
                    carAdapter.selectAll(false)
                } else {
                    // Entering edit mode: hide the totals, relabel the button as delete, and clear
                    // every selection so no item is deleted by mistake.
                    isEdit = true
                    tv_all_money.visibility = View.GONE
                    textview_all.visibility = View.GONE
                    titlebar.rightTextView.text = "完成"
                    tv_conform.text = "删除"
                    tv_conform.setBackgroundColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.app_red
                        )
                    )
                    tv_conform.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            com.netease.nim.uikit.R.color.text_home
                        )
                    )
                    carAdapter.selectAll(false)
                }
            } else if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                activity?.finish()
            }
        }
        checkbox.setOnClickListener {
            // Passes the checkbox's new checked state to the adapter.
            carAdapter.selectAll(checkbox!!.isChecked)
        }
        // The tags "del" and "order" must match the checks in onDelete and onCommit, or the
        // request is dropped.
        tv_conform.click {
            if (isEdit) {
                carAdapter.delete("del")
            } else {
                carAdapter.commit("order")
            }
        }

        initRefreshLayout()
    }

    internal fun onTotalPrice(num: Int) {
        val i = if (num == 0) 1 else num
        val s = "sd$i"

    }

    private fun initRefreshLayout() {
        //设置 刷新功能
        refreshLayout.setEnableRefresh(true)
        //设置 加载更多功能
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshLoadmoreListener(this)
        carAdapter.setModifyCountListener(object : ShopCarAdapter2.ModifyCountListener {
            override fun onCheckBoxStatus(pos: Int, isChecked: Boolean) {

            }

            // pos indexes carList and childPos indexes that group's cars. The call sends the
            // item's current goodsNum, with null ids replaced by empty strings, and addCarResult
            // then reloads page 1.
            override fun onChangeNum(pos: Int, childPos: Int, add: Int) {
                viewModel.addCar(
                    carList[pos].cars[childPos].goodsId ?: "",
                    carList[pos].cars[childPos].goodsNum,
                    carList[pos].cars[childPos].combinationId ?: "",
                    carList[pos].cars[childPos].carId ?: "")
            }

            override fun onCommit(tag: String, ids: String, array: ArrayList<ShopCarBean>) {
                // Opens the order screen only for the "order" tag with at least one bean.
                if (tag == "order" && array.size > 0) {
                    context?.let { CreateOrderActivity.intent(it, array) }
                }
            }

            // Rewrites the bottom bar from the adapter's totals. The checkbox is set only when its
            // state differs from isAll.
            override fun onTotalPrice(total: Double, totalNum: Int, isAll: Boolean) {
                tv_checked.text = "已选商品${totalNum}件"
                tv_all_money.text = "￥" + total
                tv_conform.text = if (isEdit) "删除" else "结算"
                if (isAll != checkbox.isChecked) {
                    checkbox.isChecked = isAll
                }
                ll_botem.invalidate()
            }
            override fun onClickGood(bean: GoodCarBean) {
                //商品item点击
            }

            override fun onDelete(tag: String, ids: String, array: ArrayList<GoodCarBean>) {
                // Deletes only for the "del" tag with a non-empty id string. deleteCarResult then
                // reloads page 1.
                if (tag == "del" && !TextUtils.isEmpty(ids)) {
                    viewModel.deleteCar(ids)
                }

            }
        })
        selectRecyclerView.setAdapter(carAdapter)

        carAdapter.notifyDataSetChanged()
    }

    // Sets select on every group and isSelect on every goods item to isCheck, then redraws the
    // list.
    fun selectAll(isCheck: Boolean) {
        var total = 0.00
        var totalNum = 0
        carList.forEach {
            it.select = isCheck
            it?.cars?.forEach { bean ->
                bean.isSelect = isCheck//每个商品都选中了
                if (isCheck) {
                    total = total + bean.goodsPrice * bean.goodsNum//总价累计
                    totalNum = totalNum + bean.goodsNum//数量累计
                }
            }
        }
        carAdapter.notifyDataSetChanged()
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        // Requests the pageNum that the observer already advanced after the last page came in.
        viewModel.getCarList(pageNum)
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        pageNum = 1
        viewModel.getCarList(pageNum)
    }

    // Called on every list result. It ends the refresh only while one is running, but always ends
    // load-more.
    private fun finishRefresh() {
        if (refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh()
        }
        refreshLayout.finishLoadmore()
    }

}
