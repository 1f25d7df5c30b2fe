/*
 * Lists tasks whose rows can open a details sheet or start a purchase. A row child click on
 * details builds a BottomSheetDialog filled from datas[position]. A click on exchange opens a
 * PayFragment whose password callback calls buyGlove with that row's scrollId. When buyGloveResult
 * reports code 0, the pay dialog is dismissed, datas is cleared and the task list is fetched
 * again, then the message is toasted. datas is shared by the adapter, both click handlers and the
 * taskData observer, so its contents decide what every position refers to.
 */
package com.sysarel.appui.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.appui.ui.adapter.TaskAdapter
import com.sysarel.appui.ui.viewmodel.TaskViewModel
import com.sysarel.appui.ui.widget.pay.PayFragment
import com.sysarel.appui.ui.widget.pay.PayPwdView

/**
 * @description : 任务
 *
 */
class TaskPageFragment : BaseVMFragment<TaskViewModel>() {

    companion object {
        fun newInstance(): TaskPageFragment {
            val fragment = TaskPageFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Backing list handed to the adapter; the taskData observer only appends to it, so any reload
     * must clear it first or every row appears twice.
     */
    val datas = mutableListOf<TaskViewModel.TaskBean>()
    /**
     * Keeps the most recently opened pay dialog so the purchase result observer can close it; each
     * exchange click replaces it with a new instance.
     */
    var payFragment:PayFragment?=null
    private val adapter by lazy {
        TaskAdapter(R.layout.item_task, datas)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        adapter.setEmptyView(layoutInflater.inflate(com.sysarel.library.R.layout.empty_view, null))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // position is used directly as an index into datas, which works because the adapter
        // displays that same list.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.details -> {
                    //详情弹窗
                    context?.let {
                        val dialog = BottomSheetDialog(it, R.style.CustomShapeAppearanceBottomSheetDialog)
                        val view1 = layoutInflater.inflate(R.layout.dialog_task_details, null)
                        view1.findViewById<TextView>(R.id.buyNum).text = "${datas[position].buyNum}个"
                        view1.findViewById<TextView>(R.id.gloveCycle).text = "${datas[position].scrollCycle}天"
                        view1.findViewById<TextView>(R.id.gloveName).text = datas[position].scrollName
                        view1.findViewById<TextView>(R.id.glovePower).text = datas[position].scrollPower.toString()
                        view1.findViewById<TextView>(R.id.glovePrice).text = "${datas[position].scrollPrice}个"
                        view1.findViewById<TextView>(R.id.gloveProfit).text = "${datas[position].scrollProfit}个"
                        view1.findViewById<TextView>(R.id.haveNum).text = "${datas[position].haveNum}个手套"
                        view1.findViewById<TextView>(R.id.validCycle).text = "${datas[position].validCycle}天"
                        view1.findViewById<TextView>(R.id.videoSecond).text = "${datas[position].videoSecond}秒"
                        view1.findViewById<ImageView>(R.id.close_btn)
                            .setOnClickListener { dialog.dismiss() }
                        dialog.setContentView(view1)
                        // After setContentView, view1 sits inside the sheet's container, and
                        // clearing that container's background leaves only the dialog layout's own
                        // background visible.
                        if (view1.parent is ViewGroup) {
                            (view1.parent as ViewGroup).setBackgroundResource(android.R.color.transparent)
                        }
                        // Hiding the sheet dismisses the dialog, and any drag is answered by
                        // forcing the state back to collapsed, so the user cannot drag the sheet
                        // to a new position.
                        dialog.behavior.setBottomSheetCallback(object :
                            BottomSheetBehavior.BottomSheetCallback() {
                            override fun onStateChanged(bottomSheet: View, newState: Int) {
                                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                    dialog.dismiss()
                                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                                    dialog.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                                }
                            }

                            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                            }
                        })
                        dialog.show()
                    }
                }
                R.id.exchange->{
                    payFragment = PayFragment()
                    val bundle = Bundle()
                    // The prompt shown in the pay dialog embeds the row's scrollPrice.
                    bundle.putString("extra_content", "需要支付" + datas[position].scrollPrice + "星钻")
                    payFragment?.arguments = bundle
                    payFragment?.setPaySuccessCallBack(object : PayPwdView.InputCallBack {
                        override fun onInputFinish(psw: String) {
                            // datas[position] is read when the password is finished, not when
                            // exchange was tapped, so the list must stay unchanged while the pay
                            // dialog is open for the right scrollId to be sent.
                            viewModel.buyGlove(datas[position].scrollId,psw)
                        }
                    })
                    payFragment?.show(childFragmentManager, "Pay")
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        //获取任务列表
        viewModel.getTaskList()
        // Registering this observer after getTaskList is called still receives the result, because
        // LiveData hands its current value to an observer when it becomes active.
        viewModel.taskData.observe(this, object : Observer<BaseBean<List<TaskViewModel.TaskBean>>> {
            override fun onChanged(bean: BaseBean<List<TaskViewModel.TaskBean>>?) {
                if(bean!=null){
                    if(bean.data!=null){
                        datas.addAll(bean.data!!)
                        adapter.notifyDataSetChanged()
                    }
                }
            }

        })

        //购买手套
        viewModel.buyGloveResult.observe(this,object :Observer<BaseBean<Any>>{
            override fun onChanged(bean: BaseBean<Any>?) {
                // Only code 0 counts as success; any other code leaves the pay dialog open and
                // shows no toast.
                if(bean!!.code == 0){
                    payFragment?.dismiss()
                    // Clearing before the refetch keeps the appended reload from duplicating rows,
                    // and it also leaves the list empty until the new data arrives.
                    datas.clear()
                    viewModel.getTaskList()
                    toast(bean.msg)
                }
            }

        })
    }


    override fun setListener() {
    }

    override fun getLayoutRes() = R.layout.fragment_task_page
}
