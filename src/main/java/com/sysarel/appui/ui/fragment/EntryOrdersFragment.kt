/*
 * Screen for publishing a sell or buy order, where the type argument picks which. initView reads
 * that type and sets up the fields, hints and submit button. The submit path checks that price and
 * quantity are filled in, asks for confirmation in a MessageDialog, takes a password in a
 * PayFragment, and then calls DealViewModel.pushTrade. initData observes the view model's LiveData
 * to show the available coin count, a reference price and a ratio. It also re-requests coin info
 * after each trade result, and the fragment requests it again shortly after it becomes visible.
 */
package com.sysarel.appui.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.kotlinutil.isEmpty
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.ui.viewmodel.DealViewModel
import com.sysarel.appui.ui.widget.dialog.MessageDialog
import com.sysarel.appui.ui.widget.pay.PayFragment
import com.sysarel.appui.ui.widget.pay.PayPwdView

class EntryOrdersFragment : BaseVMFragment<DealViewModel>() {
    /**
     * Order kind: 1 styles the screen for selling, 2 for buying. It is overwritten from the
     * arguments in initView.
     */
    var type = 1
    /**
     * Reference price shown in tv_market_price. It holds the formatted "0.00" until the first coin
     * info result replaces it.
     */
    private var market = "0.00"


    companion object {
        /**
         * Stores type in the arguments Bundle so initView can read it back after the fragment is
         * recreated.
         */
        fun newFragment(type: Int): EntryOrdersFragment {
            val f = EntryOrdersFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            f.arguments = bundle
            return f
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // A missing argument gives 0, which matches neither branch in initMyView, so the layout's
        // own texts stay.
        type = arguments?.getInt("type", 0) ?: 0
        initMyView()
    }

    @SuppressLint("SetTextI18n")
    private fun initMyView() {
        requireView().findViewById<TextView>(R.id.tv_market_price).text = "（参考价格：￥ $market）"
        when (type) {
            1 -> {
                requireView().findViewById<EditText>(R.id.et_num).hint = "请输入出售数量"
                requireView().findViewById<EditText>(R.id.et_price).hint = "请输入出售价格"
                requireView().findViewById<TextView>(R.id.tv_commit).text = "发布出售"
                requireView().findViewById<TextView>(R.id.tv_commit).setBackgroundResource(R.drawable.bg_btn_red)
            }
            2 -> {
                requireView().findViewById<EditText>(R.id.et_num).hint = "请输入收购数量"
                requireView().findViewById<EditText>(R.id.et_price).hint = "请输入收购价格"
                requireView().findViewById<TextView>(R.id.tv_commit).text = "发布收购"
                requireView().findViewById<TextView>(R.id.tv_commit).setBackgroundResource(R.drawable.bg_btn_green)
            }
        }

        requireView().findViewById<EditText>(R.id.et_price).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val s = p0.toString()
                if (!isEmpty(s)&&!s.startsWith(".")) {
                    if (!isEmpty(requireView().findViewById<EditText>(R.id.et_num).text.toString())&&!requireView().findViewById<EditText>(R.id.et_num).text.toString().startsWith(".")){

                    }
                }
            }

        })
        requireView().findViewById<EditText>(R.id.et_num).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val s = p0.toString()
                if (!isEmpty(s)&&!s.startsWith(".")) {
                    if (!isEmpty(requireView().findViewById<EditText>(R.id.et_price).text.toString())&&!requireView().findViewById<EditText>(R.id.et_price).text.toString().startsWith(".")){

                    }
                }
            }

        })

        requireView().findViewById<TextView>(R.id.tv_commit).click {
            // Price is checked before quantity, so when both are blank only the price toast
            // appears.
            if (isEmpty(requireView().findViewById<EditText>(R.id.et_price).text.toString())) {
                toast("请输入价格")
                return@click
            }
            if (isEmpty(requireView().findViewById<EditText>(R.id.et_num).text.toString())) {
                toast("请输入数量")
                return@click
            }
            // Any type other than 2 shows the selling word in the confirmation. The message
            // repeats the quantity as currently typed.
            MessageDialog.Builder(context as FragmentActivity).setTitle("提示").setMessage("确认发布${if (type == 2)"收购" else "出售"}${requireView().findViewById<EditText>(R.id.et_num).text}" +
                    " 星币？").setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: Dialog?) {
                    val bundle = Bundle()
                    // The PayFragment gets an empty Bundle as its arguments.
                    val payFragment = PayFragment()
                    payFragment.arguments = bundle
                    payFragment.setPaySuccessCallBack(object : PayPwdView.InputCallBack {
                        // Price and quantity are read again here, at password entry, so edits made
                        // while the dialogs were open are what get sent.
                        override fun onInputFinish(pwd: String) {
                            payFragment.dismiss()
                            viewModel.pushTrade(type, requireView().findViewById<EditText>(R.id.et_price).text.toString(), requireView().findViewById<EditText>(R.id.et_num).text.toString(), pwd)

                        }
                    })
                    payFragment.show(childFragmentManager, "Pay")
                }

                override fun onCancel(dialog: Dialog?) {

                }
            }).show()
        }
    }

    override fun initData() {
        super.initData()
        viewModel.pushTradeData.observe(this, Observer {
            // The message is toasted only for code 0, but the coin balance is refreshed for every
            // result, successful or not.
            if (it.code == 0) {
                toast(it.msg)
            }
            viewModel.getCoinInfo("SDC")

        })
        // Every matching result is toasted and followed by a coin info refresh, with no check of
        // its code.
        viewModel.matchingTradeResult.observe(this, Observer {
            toast(it.msg)
            viewModel.getCoinInfo("SDC")
        })

        viewModel.configData.observe(this, Observer {
            if (it != null) {
                // Null data leaves tv_radio unchanged. Otherwise the value is shown with a percent
                // sign appended.
                it.data?.apply {
                    requireView().findViewById<TextView>(R.id.tv_radio).text = "$this%"
                }

            }
        })
        viewModel.coinInfoData.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<TextView>(R.id.tv_ablecoin).text = it.coinNum.toString()
                // Keeps the formatted price in market as well, so initMyView's label text and this
                // one stay in the same form.
                market = it.rmbPrice.toString().getDouble_2()
                requireView().findViewById<TextView>(R.id.tv_market_price).text = "（参考价格：￥${market}）"
            }
        })
        // The initial loads run once, after the observers above are registered, so their results
        // reach the views.
        viewModel.getCoinInfo("SDC")
        viewModel.getConfig("1")
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Refreshes coin info 300 ms after the fragment becomes visible to the user. The
            // Handler posts on the thread that creates it.
            Handler().postDelayed({
                viewModel.getCoinInfo("SDC")
            }, 300)
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_entry_orders

}
