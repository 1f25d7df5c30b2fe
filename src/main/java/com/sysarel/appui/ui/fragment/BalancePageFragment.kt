/*
 * Lets the user enter a recharge amount, pay it through Alipay and see the account balance. The
 * confirm button asks the view model for an order string, and its observer runs PayTask.payV2 on a
 * new background thread. The result map is posted to aliHandler, which handles it on the looper of
 * the thread that built the fragment. On success the handler clears the input and fetches the
 * account again, and the userAccountData observer turns that into the balance text.
 */
package com.sysarel.appui.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alipay.sdk.app.PayTask
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.kotlinutil.isEmpty
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.thirdparty.alipay.AuthResult
import com.sysarel.appui.thirdparty.alipay.PayResult
import com.sysarel.appui.ui.viewmodel.MineViewModel

class BalancePageFragment : BaseVMFragment<MineViewModel>() {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_balance_page
    }

    companion object {
        fun newInstance(): BalancePageFragment {
            return BalancePageFragment()
        }

        /**
         * Message codes that aliHandler switches on; the pay thread sends SDK_PAY_FLAG with the
         * payV2 result map as obj.
         */
        private val SDK_PAY_FLAG = 1
        private val SDK_AUTH_FLAG = 2
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // Runs each time the view model publishes an order string; an empty one returns here, so
        // no payment starts.
        viewModel.payOrderUrlData.observe(this, Observer {
            val orderInfo = it as String
            if (isEmpty(orderInfo)) {
                return@Observer
            }
            // payV2 blocks until the Alipay flow ends, so it runs off the main thread and hands
            // its map back through aliHandler rather than touching views itself.
            val payRunnable = Runnable {
                val alipay = PayTask(activity)
                val result = alipay.payV2(orderInfo, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                aliHandler.sendMessage(msg)
            }

            // 在后台线程发起支付
            val payThread = Thread(payRunnable)
            payThread.start()
        })
        // A null account leaves the previous balance text in place; otherwise the amount is
        // formatted by getDouble_2.
        viewModel.userAccountData.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<TextView>(R.id.accountBalance).text = getDouble_2(it?.rmbNum)
            }
        })
        // Initial fetch; the observer above fills in the balance when it arrives.
        viewModel.getAccountBean()
    }

    override fun setListener() {
        // Mirrors the typed amount into the result TextView after every edit.
        requireView().findViewById<EditText>(R.id.rechargeNum).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.result).text = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        requireView().findViewById<Button>(R.id.confirm_btn).click {
            // An empty amount shows a toast and returns from the click lambda, so no order is
            // requested; anything else is sent as the typed string.
            if (isEmpty(requireView().findViewById<EditText>(R.id.rechargeNum).text.toString())) {
                toast("请输入数量").also { return@click }
            }
            viewModel.getPayOrderUrl(2, requireView().findViewById<EditText>(R.id.rechargeNum).text.toString())
        }

    }

    /**
     * Built as a field at construction, so handleMessage runs on that thread's looper; msg.obj is
     * cast to the string map that payV2 returns.
     */
    @SuppressLint("HandlerLeak")
    val aliHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success, clearing the amount and fetching the account again refreshes
                        // the shown balance through the userAccountData observer, while the page
                        // still has its view.
                        toast("支付成功").run {
                            view?.findViewById<EditText>(R.id.rechargeNum)?.setText("")
                            viewModel.getAccountBean()
                        }
                    } else {
                        toast("支付失败")
                    }
                }
                // Only a failed authorization is reported; a successful one shows nothing.
                SDK_AUTH_FLAG -> {
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus = authResult.getResultStatus()

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，其他状态值则为授权失败
                    if (!TextUtils.equals(resultStatus, "9000") || !TextUtils.equals(authResult.getResultCode(), "200")) {
                        toast("授权失败")
                    }
                }
                else -> {}
            }
        }
    }
}
