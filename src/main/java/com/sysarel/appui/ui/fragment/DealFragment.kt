/*
 * Runs one side of a trading screen: a form that publishes a buy or sell order, and a paged list
 * of counter-orders that the user can take. Publishing goes from the price and quantity fields to
 * a confirm dialog, then a PayFragment password, then viewModel.pushTrade. Taking an order goes
 * from a list item to a bottom dialog, then a captcha, an SMS code through SMSCodePresenter, and
 * finally viewModel.matchingTrade. The observers set up in initData reload the balance and the
 * first page after either action. Reloads triggered by visibility need both isParentShow and
 * isShow to be true.
 */
package com.sysarel.appui.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import android.content.DialogInterface

import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.netease.nim.zjdsp.R
import com.dingxiang.mobile.captcha.DXCaptchaEvent
import com.dingxiang.mobile.captcha.DXCaptchaListener
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.kotlinutil.isEmpty
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.model.bean.TradeRecordBean
import com.sysarel.appui.mvp.login.SMSCodeContact
import com.sysarel.appui.mvp.login.SMSCodePresenter
import com.sysarel.appui.safe.CaptchaDialog
import com.sysarel.appui.ui.adapter.TradeListAdapter
import com.sysarel.appui.ui.viewmodel.DealViewModel
import com.sysarel.appui.ui.widget.dialog.MessageDialog
import com.sysarel.appui.ui.widget.loader.LatteLoader
import com.sysarel.appui.ui.widget.pay.PayFragment
import com.sysarel.appui.ui.widget.pay.PayPwdView
import com.sysarel.library.utils.PreferenceCache
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.fragment_deal.*

class DealFragment : BaseVMFragment<DealViewModel>(), OnRefreshLoadmoreListener, SMSCodeContact.IView {
    // Read from the arguments in initView. A value of 1 styles the commit button for selling and 2
    // for buying, and the value also picks which list is requested.
    private var type = 1
    // Set back to 1 before every full reload, because the trade list observer clears the old rows
    // only when this is 1.
    private var pageNum = 1
    // Backing list handed to the adapter. The trade list observer mutates it in place and then
    // notifies the adapter.
    private val list: MutableList<TradeRecordBean> = mutableListOf()
    private val adapter: TradeListAdapter by lazy {
        TradeListAdapter(R.layout.item_trade_list, list)
    }
    // Keeps the config data string and stays "0.00" until the config observer delivers a non-null
    // value.
    private var market = "0.00"
    // Makes setUserVisibleHint skip its first visible call, because initData already requests the
    // first page.
    private var isFirst = true
    // Set by the parent through parentShowStatus. Reloads happen only when this and isShow are
    // both true.
    private var isParentShow = true
    // The bottom dialog from the latest showBuyDialog call. The matching result observer and
    // onDestroy dismiss it.
    private var dialog: Dialog? = null
    // Code button of the latest bottom dialog. TimeCount writes its countdown here.
    private var tvCode: TextView? = null
    private var isShow = false

    // Counts down on tvCode. Each tick disables the button and shows the whole seconds left, so
    // 59,400 ms shows "59s". onFinish re-enables the button and restores the label, and dismissal
    // and onDestroy also call it directly so the button resets before cancel.
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            Log.e("TIME", "finish")
            tvCode?.isClickable = true
            tvCode?.text = "获取验证码"
        }

        override fun onTick(millisUntilFinished: Long) {
            Log.e("TIME", "$millisUntilFinished")
            tvCode?.isClickable = false
            tvCode?.text = "${millisUntilFinished / 1000}s"
        }
    }
    // Null while no countdown runs. It is created only after a captcha succeeds.
    private var time: TimeCount? = null
    companion object {
        /**
         * Stores type in the arguments so that initView can read it again after the fragment is
         * recreated.
         */
        fun newFragment(type: Int): DealFragment {
            val fragment = DealFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Falls back to 0 when there are no arguments, and then initMyView changes neither the
        // button's text nor its background.
        type = arguments?.getInt("type", 0) ?: 0
        initMyView()
        initRefresh()
    }

    private fun initRefresh() {
        refreshLayout.setEnableRefresh(true)
        // Only pull-to-refresh is enabled, and it always restarts at page 1.
        refreshLayout.setEnableLoadmore(false)
        refreshLayout.setOnRefreshLoadmoreListener(this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // A child view click on a row opens the take-order dialog for that row's record.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val itemData = list[position]
            if (itemData != null) {
                showBuyDialog(itemData)
            }
        }

    }
    private fun initMyView() {
        when(type) {
            1 -> {//卖出
                tv_commit.text = "出售"
                tv_commit.setBackgroundResource(R.drawable.bg_btn_green)
            }
            2 -> {//买入
                tv_commit.text = "买入"
                tv_commit.setBackgroundResource(R.drawable.bg_btn_red)
            }
        }

        et_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val p = s.toString()
                if (p.isEmpty() || p.startsWith(".")) {
                    tv_price_all.text = "0"
                }else {
                    if (et_num.text.toString().isEmpty() || et_num.text.toString().startsWith(".")) {
                        tv_price_all.text = "0"
                    }else {
                        tv_price_all.text =  "${(p.toDouble() * et_num.text.toString().toDouble()).getDouble_2()}"
                    }
                }
            }
        })
        et_num.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Mirrors the price watcher with the roles swapped, so editing either field refreshes
            // the total.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val p = s.toString()
                if (p.isEmpty() || p.startsWith(".")) {
                    tv_price_all.text = "0"
                }else {
                    if (et_price.text.toString().isEmpty() || et_price.text.toString().startsWith(".")) {
                        tv_price_all.text = "0"
                    }else {
                        tv_price_all.text =  "${(p.toDouble() * et_price.text.toString().toDouble()).getDouble_2()}"
                    }
                }
            }
        })
        // Both fields must be non-empty. Once the user confirms, the trade password is asked for,
        // and the price and quantity are read again from the fields when the password is entered.
        tv_commit.click {
            val price = et_price.text.toString()
            if(price.isEmpty()) {
                toast("请输入交易价格")
                return@click
            }
            val num = et_num.text.toString()
            if (num.isEmpty()) {
                toast("请输入交易数量")
                return@click
            }
            MessageDialog.Builder(context as FragmentActivity).setTitle("提示")
                    .setMessage("确认发布${if (type ==2)"买入" else "卖出"}${et_num.text.toString()}股权通证？")
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: Dialog?) {
                            val bundle = Bundle()
                            val payFragment = PayFragment()
                            payFragment.arguments = bundle
                            payFragment.setPaySuccessCallBack(object : PayPwdView.InputCallBack {
                                override fun onInputFinish(psw: String) {
                                    payFragment.dismiss()
                                    // Passes the fragment's own type, together with the price, the
                                    // quantity and the password entered in PayFragment.
                                    viewModel.pushTrade(this@DealFragment.type, et_price.text.toString(), et_num.text.toString(), psw)
                                }
                            })
                            // Shown on the child fragment manager, so its lifetime is tied to this
                            // fragment.
                            payFragment.show(childFragmentManager, "Pay")

                        }

                        override fun onCancel(dialog: Dialog?) {
                        }

                    }).show()

        }
    }

    override fun initData() {
        super.initData()
        // Shows the account's warrantCoin balance, formatted with getDouble_2.
        viewModel.getUserAccountData().observe(this, Observer {
            if (it != null) {
                tv_quanzheng.text = "${it.warrantCoin.getDouble_2()}"
            }
        })
        // Ends both the refresh and load-more states first, so the spinner stops even when the
        // result is null. On page 1 the rows are replaced, on later pages they are appended, and
        // the empty view is set when the merged list has no rows.
        viewModel.getTradeListData().observe(this, Observer { list ->
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadmore()
            if (list != null) {//列表
                if (pageNum == 1) {
                    this.list.clear()
                }
                this.list.addAll(list)
                if (this.list.size == 0) {
                    adapter.setEmptyView(com.sysarel.library.R.layout.empty_view, recyclerView.parent as ViewGroup)
                }
                adapter.notifyDataSetChanged()
            }
        })
        // The answer's message is shown, a rejection's too, and the balance and the first page are
        // reloaded whatever the result.
        viewModel.getPushTradeData().observe(this, Observer {
            toast(it.msg)
            viewModel.getAccountBean()
            pageNum =1
            viewModel.getTradeList(if (type == 2) 1 else 2, pageNum)
        })
        // Closes the take-order dialog if it is showing, shows the message, then reloads the
        // balance and page 1 just as a published order does.
        viewModel.getMatchingTradeResult().observe(this, Observer {
            if (dialog != null && dialog?.isShowing!!)
                dialog?.dismiss()
            toast(it.msg)
            viewModel.getAccountBean()
            pageNum =1
            viewModel.getTradeList(if (type == 2) 1 else 2, pageNum)

        })
        // A non-null response with non-null data is cast to String and kept in market.
        viewModel.getConfigData().observe(this, Observer {
            if (it != null) {
                if (it.data != null)
                market = it.data as String
            }
        })
        viewModel.getUserInfoData().observe(this, Observer { })
        // Fills the current price in RMB and in USDT, plus the maximum and minimum prices, each
        // formatted with getDouble_2.
        viewModel.getTradeCountData().observe(this, Observer {
            if (it != null) {
                tv_market_price.text = "${it.nowRmbPrice.getDouble_2()}"
                tv_market_price_dollar.text = "≈ $" + "${it.nowUsdtPrice.getDouble_2()}"
                tv_price_max.text = "￥" + "${it.maxPrice.getDouble_2()}"
                tv_price_min.text = "￥" + "${it.minPrice.getDouble_2()}"
            }
        })

        // Starts with the first page of the list, the price summary and the account balance. Each
        // answer reaches the observers registered above.
        pageNum = 1
        // Type 2 requests list 1 and any other type requests list 2, so the list always asks for
        // the value the fragment's own type does not use.
        viewModel.getTradeList(if (type == 2) 1 else 2, pageNum)
        viewModel.getTradeCount()
        viewModel.getAccountBean()
    }

    // Records visibility and reloads page 1 when both this fragment and its parent are shown,
    // except on the first such call.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isShow = isVisibleToUser
        if (isParentShow && isShow) {
            Handler().postDelayed({ }, 300L)
            if (!isFirst) {
                pageNum = 1
                viewModel?.getTradeList(if (type == 2) 1 else 2, pageNum)
            }else {
                isFirst = false
            }
        }
    }
    // Called by the parent with its own visibility. When both flags become true, page 1 is
    // reloaded.
    fun parentShowStatus(showing: Boolean) {
        isParentShow = showing
        if (isParentShow && isShow) {
            pageNum = 1
            viewModel.getTradeList(if (type == 2) 1 else 2, pageNum)
        }
    }

    // Coming back to the foreground reloads page 1, but only while both visibility flags are true.
    override fun onResume() {
        super.onResume()
        if (isParentShow && isShow) {
            pageNum = 1
            viewModel.getTradeList(if (type == 2) 1 else 2, pageNum)
        }
    }
    // Requests the page currently held in pageNum, without resetting it.
    override fun onLoadmore(refreshlayout: RefreshLayout) {
        viewModel.getTradeList(if (type == 2) 1 else 2, pageNum)
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        pageNum =1
        viewModel.getTradeList(if (type == 2) 1 else 2, pageNum)
    }

    override fun getLayoutRes() = R.layout.fragment_deal
    // Builds a new dialog on every call, which replaces the dialog and tvCode fields, so the
    // countdown always targets the most recently opened dialog.
    private fun showBuyDialog(bean: TradeRecordBean) {
        dialog = Dialog(context, R.style.BottomDialog)

        val view = layoutInflater.inflate(R.layout.dialog_publish_deal, null)
        val tvPrice = view.findViewById<TextView>(R.id.tv_price)
        val tvTotal = view.findViewById<TextView>(R.id.tv_total_price)
        val tvNum = view.findViewById<TextView>(R.id.tv_num)
        val tvPhone = view.findViewById<TextView>(R.id.tv_phone)
        tvCode = view.findViewById<TextView>(R.id.tv_code)
        val etCode = view.findViewById<EditText>(R.id.et_code)
        val etPwd = view.findViewById<EditText>(R.id.et_pwd)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvCommit = view.findViewById<TextView>(R.id.tv_commit)
        val checkBox = view.findViewById<CheckBox>(R.id.cb_watch)
        tvPrice.text = "单价：￥${bean.tradePrice}"
        tvNum.text = "数量：${bean.moneyNum.getDouble_2()}"
        // Total is tradePrice × moneyNum, so 3.0 × 100 gives 300.0 before getDouble_2.
        tvTotal.text = "总价：￥${(bean.tradePrice * bean.moneyNum).getDouble_2()}"
        tvPhone.text = "手机号：${PreferenceCache.getPhone()}"
        // Toggles whether the trade password is shown in plain text
        checkBox.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
            etPwd.transformationMethod = if (isChecked) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            // Moves the cursor back to the end after the transformation method is swapped.
            etPwd.setSelection(etPwd.text.length)
        })
        // Tapping the code button opens the captcha first. The SMS code is requested only after
        // the captcha succeeds.
        tvCode?.click {
            val phone = PreferenceCache.getPhone()
            showDialog(phone)
        }
        // Requires both the SMS code and the trade password, then sends the record's tradeId with
        // them. The dialog stays open until the matching result observer closes it.
        tvCommit.click {//确认
            if (etCode.text.toString().isEmpty()) {
                toast("请输入短信验证码")
                return@click
            }
            if (etPwd.text.toString().isEmpty()) {
                toast("请输入交易密码")
                return@click
            }
            viewModel.matchingTrade(bean?.tradeId, etPwd.text.toString(), etCode.text.toString())
        }
        tvCancel.setOnClickListener {
            if (dialog != null && dialog?.isShowing!!)
            dialog?.dismiss()
        }
        // Every way of closing the dialog (cancel, outside touch, back key or the result observer)
        // stops the countdown and clears time.
        dialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                time?.onFinish()
                time?.cancel()
                time = null
            }
        })
        dialog?.setContentView(view)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        // Pins the window to the bottom at full screen width. The width is set twice, and the
        // later pixel value from displayMetrics is the one applied.
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.horizontalMargin = 0.0f
        lp?.width = resources.displayMetrics.widthPixels
        window?.attributes = lp
        window?.decorView?.setPadding(0,0,0,0)

        dialog?.show()
    }
    // Shows a captcha dialog. On success it closes the captcha, starts a 60-second countdown
    // ticking every second, and requests the SMS code with the captcha token. On failure it only
    // shows a toast.
    fun showDialog(phone: String) {
        val mCaptDialog = CaptchaDialog(context!!)
        mCaptDialog.setListener(object : DXCaptchaListener {
            override fun handleEvent(
                view: WebView?,
                dxCaptchaEvent: DXCaptchaEvent?,
                result: MutableMap<String, String>?
            ) {
                Log.e("CaptchaDialog", "dxCaptchaEvent:$dxCaptchaEvent")
                // A null event is ignored, and any event other than success or failure does
                // nothing.
                if (dxCaptchaEvent == null) {
                    return
                }
                when (dxCaptchaEvent) {
                    DXCaptchaEvent.DXCAPTCHA_SUCCESS -> {
                        if (result != null) {
                            val token = result["token"] ?: ""
                            toast("验证成功")
                            mCaptDialog.dismiss()

                            // 参数是总时间和时间间隔（millisInFuture,countDownInterval）
                            time = TimeCount(60 * 1000, 1000)
                            time?.start()
                            // Requested only after the countdown has started, so the button stays
                            // disabled even while the request is still pending.
                            smsPresenter.getSmsCode(phone, 5, token)
                        }
                    }
                    DXCaptchaEvent.DXCAPTCHA_FAIL -> {
                        toast("验证失败")
                    }
                    else -> {

                    }
                }
            }
        })
        mCaptDialog.init(80)
        // Avoids calling show again on a captcha dialog that is already visible.
        if (!mCaptDialog.isShowing) {
            mCaptDialog.show()
        }
    }


    override fun onFailure() {
    }

    // Stops the countdown and closes the bottom dialog, so neither outlives the fragment.
    override fun onDestroy() {
        super.onDestroy()
        time?.onFinish()
        time?.cancel()
        time = null
        dialog?.dismiss()
    }

    override fun onMsmCodeSeccess() {
    }

    // Created lazily on the first SMS request, with this fragment as its view, which receives the
    // loading and result callbacks.
    private val smsPresenter: SMSCodePresenter by lazy { SMSCodePresenter(this) }

    // Built lazily once, and the same instance is shown and hidden by the two loading callbacks
    // below.
    private val loadingdialog: AppCompatDialog by lazy { LatteLoader.getLoading(context) }


    override fun showLoading() {
        LatteLoader.showLoading(loadingdialog)
    }

    override fun hideLoading() {
        LatteLoader.dismissLoading(loadingdialog)
    }
}
