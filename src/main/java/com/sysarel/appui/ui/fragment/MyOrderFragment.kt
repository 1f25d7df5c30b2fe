/*
 * Shows one tab's paged order list through GoodViewModel, with pull-to-refresh, load-more and
 * per-row actions (copy the logistics number, pay, cancel, confirm receipt). Each request goes
 * through viewModel.getMyOrderList(type, pageNo), and the myOrderListData observer merges the
 * returned records into the shared orders list that the adapter reads, then advances pageNo.
 * Cancel and pay results reset pageNo to 1 and reload. A reload on becoming visible needs both
 * isVisibleToUser, set by setUserVisibleHint, and isParentShow, set in onResume and cleared in
 * onPause. Paying runs from the selection dialog, which sets payStyle, to PayFragment's password
 * entry and then to payOrder.
 */
package com.sysarel.appui.ui.fragment

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.netease.nim.zjdsp.R
import com.sysarel.appui.app.bean.PageData
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.inflate
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.model.bean.OrderBean
import com.sysarel.appui.model.bean.PayOrderBean
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.appui.ui.adapter.MyOrderAdapter
import com.sysarel.appui.ui.viewmodel.GoodViewModel
import com.sysarel.appui.ui.widget.dialog.MessageDialog
import com.sysarel.appui.ui.widget.pay.PayFragment
import com.sysarel.appui.ui.widget.pay.PayPwdView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

class MyOrderFragment :
    BaseVMFragment<GoodViewModel>(),
    OnRefreshLoadmoreListener {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_my_order
    }

    /**
     * Tab type, read from the "type" argument in initView and sent with every list request.
     */
    private var type = 0

    /**
     * Next page to request. Example: after page 1 arrives with records it becomes 2, so load-more
     * asks for page 2, and any reload sets it back to 1.
     */
    private var pageNo = 1

    /**
     * The adapter is built on this same list instance, so in-place changes followed by
     * notifyDataSetChanged update the rows, and the row index in child clicks indexes into it.
     */
    val orders = mutableListOf<OrderBean>()

    private var isVisibleToUser = false

    private var isParentShow = false

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The argument must be an Int under "type", as newInstance stores it; otherwise this cast
        // throws.
        type = arguments?.get("type") as Int
        // Both helpers look up views with requireView, so the fragment's view must already exist
        // here.
        initRefresh()
        initRecyclerView()
    }

    override fun initData() {
        super.initData()
        viewModel.myOrderListData.observe(this, object : Observer<BaseBean<PageData<OrderBean>>> {
            override fun onChanged(bean: BaseBean<PageData<OrderBean>>?) {
                // Both indicators are finished, because the same observer answers both refresh and
                // load-more requests.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadmore()
                bean?.data?.records?.let {
                    // Page 1 replaces the list and later pages append. If the bean or its records
                    // are null, nothing changes and pageNo stays, so the next load-more asks for
                    // the same page again.
                    if (pageNo == 1) orders.clear()
                    pageNo++
                    orders.addAll(it)
                }
                // The empty view follows the accumulated list, not the size of this one response.
                if (orders.size == 0) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
                }
                adapter.notifyDataSetChanged()
            }
        })
        viewModel.cancleOrderData.observe(this, object : Observer<BaseBean<Any>> {
            override fun onChanged(bean: BaseBean<Any>?) {
                // Any cancel result, even a null bean, reloads from page 1.
                pageNo = 1
                viewModel.getMyOrderList(type, pageNo)
            }
        })
        viewModel.payOrderResult.observe(this, object : Observer<BaseBean<PayOrderBean>> {
            override fun onChanged(bean: BaseBean<PayOrderBean>?) {
                bean?.let {
                    // A pay result, with or without data, reloads page 1.
                    pageNo = 1
                    viewModel.getMyOrderList(type, pageNo)
                }
            }
        })
    }

    /**
     * The tab reloads only when it becomes visible while the host is resumed; a hint that arrives
     * while paused waits for onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser && isParentShow) {
            pageNo = 1
            viewModel?.getMyOrderList(type, pageNo)
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the host as shown first, so a later visibility hint can reload. If this tab is
        // already visible, for example when coming back from another screen, it reloads page 1
        // here.
        isParentShow = true
        if (isVisibleToUser) {
            pageNo = 1
            viewModel.getMyOrderList(type, pageNo)
        }
    }

    /**
     * A paused page waits for onResume, so a page that comes back loads page 1 once.
     */
    override fun onPause() {
        super.onPause()
        isParentShow = false
    }

    /**
     * Turns on both pull gestures and routes them to onRefresh and onLoadmore below.
     */
    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableRefresh(true) //开启刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setEnableLoadmore(true) //开启加载
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshLoadmoreListener(this)
    }

    private val adapter: MyOrderAdapter by lazy {
        MyOrderAdapter(R.layout.item_my_order, orders)
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Row taps do nothing; only the child buttons react.
        adapter.setOnItemClickListener { _, _, _ -> }
        adapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                // Copies the order's logisticsNum to the clipboard and confirms with a toast, but
                // only when the clipboard service is available.
                R.id.tv_order_wuliu_num -> {
                    var clipboard: ClipboardManager? =
                        context?.getSystemService(Context.CLIPBOARD_SERVICE)
                                as? ClipboardManager
                    //将文本内容放到系统剪贴板里。
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(
                            ClipData.newPlainText(
                                "url",
                                orders[i].logisticsNum
                            )
                        )
                        toast("复制成功")
                    }
                }
                R.id.tv_order_btn3 -> {
                    // Status 1 opens the payment choice and status 2 only shows a toast; the order
                    // id falls back to an empty string when null.
                    if (orders[i].orderStatus == 1) {//支付订单
                        var orderId = orders[i].orderId ?: ""
                        // The real order id reaches payment through this listener's closure, not
                        // through the dialog's first argument.
                        showPaySelectDialog("", object : SelecePayListener {
                            // The other methods only record payStyle and show a toast; no payment
                            // starts and the dialog stays open.
                            override fun onSelectZfb() {
                                toast("支付宝支付暂未开放，请使用余额支付")
                                payStyle = 2
                            }

                            override fun onSelectBank() {
                                toast("银联支付暂未开放，请使用余额支付")
                                payStyle = 4
                            }

                            override fun onSelectWx() {
                                toast("微信支付暂未开放，请使用余额支付")
                                payStyle = 3
                            }

                            // Balance is the only choice that goes on to the password step; the
                            // dialog closes right after this callback returns.
                            override fun onSelectYue() {
                                payStyle = 1
                                createPayOrder(orderId)
                            }

                        })

                    } else if (orders[i].orderStatus == 2) {//提醒对方发货
                        toast("您已提醒对方发货")
                    }
                }
                R.id.tv_order_btn2 -> {
                    // The same button means cancel at status 1, a reminder toast at status 2 and
                    // confirm receipt at status 3, each destructive action behind a confirmation
                    // dialog.
                    if (orders[i].orderStatus == 1) {//取消订单
                        MessageDialog.Builder(context as FragmentActivity)
                            .setTitle("取消订单")
                            .setMessage("您确认要取消该订单？")
                            .setCancel("取消")
                            .setConfirm("确认")
                            .setListener(object : MessageDialog.OnListener {
                                override fun onConfirm(dialog: Dialog) {
                                    viewModel.deleteOrder(orders[i].orderId ?: "")
                                }

                                override fun onCancel(dialog: Dialog) {
                                }
                            })
                            .show()
                    } else if (orders[i].orderStatus == 2) {
                        toast("您已提醒对方发货")
                    } else if (orders[i].orderStatus == 3) {//确认收货
                        MessageDialog.Builder(context as FragmentActivity)
                            .setTitle("确认收货")
                            .setMessage("您确认收到了货物？")
                            .setCancel("取消")
                            .setConfirm("确认")
                            .setListener(object : MessageDialog.OnListener {
                                override fun onConfirm(dialog: Dialog) {
                                    viewModel.confirmOrder(orders[i].orderId ?: "")
                                }

                                override fun onCancel(dialog: Dialog) {
                                }
                            })
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Payment method code sent to payOrder: 1 is set by the balance choice, and 2 to 4 by the
     * other three choices.
     */
    var payStyle = 1

    /**
     * One callback for each selectable row of the payment dialog.
     */
    interface SelecePayListener {
        fun onSelectZfb()
        fun onSelectBank()
        fun onSelectWx()
        fun onSelectYue()
    }

    /**
     * Shows the password fragment with an empty bundle. When input finishes it closes and submits
     * the payment with the payStyle current at that moment, and the payOrderResult observer then
     * reloads page 1.
     */
    fun createPayOrder(orderId: String) {
        val bundle = Bundle()
        val tag = "Pay"
        val payFragment = PayFragment()
        payFragment.arguments = bundle
        payFragment.setPaySuccessCallBack(object : PayPwdView.InputCallBack {
            override fun onInputFinish(result: String) {
                payFragment.dismiss()
                viewModel.payOrder(payStyle, orderId, result)
            }
        })
        payFragment.show(childFragmentManager, tag)
    }

    fun showPaySelectDialog(orderId: String, listener: SelecePayListener) {
        // Neither an outside touch nor Back closes this dialog; only the close icon and the
        // balance row dismiss it. It is shown full width and anchored to the bottom.
        val dialog = Dialog(requireContext(), R.style.BottomDialog)
        val inflate = inflate(context!!, R.layout.dialog_pay_select)
        val ivClose = inflate.findViewById<ImageView>(R.id.iv_dialog_close)
        val iv_zfb = inflate.findViewById<ImageView>(R.id.iv_dialog_zfb)
        val iv_wx = inflate.findViewById<ImageView>(R.id.iv_dialog_wx)
        val iv_yue = inflate.findViewById<ImageView>(R.id.iv_dialog_yue)

        val ll_zfb = inflate.findViewById<LinearLayout>(R.id.ll_dialog_zfb)
        val ll_bank = inflate.findViewById<LinearLayout>(R.id.ll_dialog_bank)
        val ll_wx = inflate.findViewById<LinearLayout>(R.id.ll_dialog_wx)
        val ll_yue = inflate.findViewById<LinearLayout>(R.id.ll_dialog_yue)
        click(ivClose) {
            dialog.dismiss()
        }
        click(ll_bank) {
            listener.onSelectBank()
        }

        click(ll_zfb) {
            listener.onSelectZfb()
        }
        click(ll_wx) {
            listener.onSelectWx()
        }

        click(ll_yue) {
            listener.onSelectYue()
            dialog.dismiss()
        }
        dialog.setContentView(inflate)
        // 将布局设置给Dialog
        dialog.setCanceledOnTouchOutside(false)
        // 触摸外部不消失
        dialog.setCancelable(false)
        // 点击Back键不消失
        dialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window!!.setGravity(Gravity.BOTTOM)

        dialog.show()
    }


    override fun setListener() {
    }

    /**
     * Requests pageNo as it stands, which already points one past the last page that returned
     * records.
     */
    override fun onLoadmore(refreshlayout: RefreshLayout) {
        viewModel.getMyOrderList(type, pageNo)
    }

    /**
     * Pull-to-refresh restarts from page 1, and the observer then clears the list before adding.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        pageNo = 1
        viewModel.getMyOrderList(type, pageNo)
    }

    companion object {
        //Tab类型
        fun newInstance(type: Int): MyOrderFragment {
            // Stores the tab type under "type", the key initView reads back as an Int.
            val args = Bundle()
            args.putInt("type", type)
            val fragment = MyOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
