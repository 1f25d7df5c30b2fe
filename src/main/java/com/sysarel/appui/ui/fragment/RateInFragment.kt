/*
 * Runs the transfer-in screen: it loads the user's available GDA and experience balances from the
 * view model, lets the user choose which balance to use from a bottom popup, and copies the typed
 * amount into a preview field. Submitting takes a confirm dialog and then a payment password
 * before pushRate is called. On a pushRate result it shows the message, asks RateActivity to
 * refresh, reloads the balances and posts an event that makes the transfer-out fragment reload
 * too. It also reloads when that fragment posts its own event. EventBus registration starts in
 * initData and ends in onDestroy.
 */
package com.sysarel.appui.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import com.netease.nim.zjdsp.R
import com.sysarel.appui.app.bean.MessageEvent
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.ui.activity.RateActivity
import com.sysarel.appui.ui.viewmodel.CommentViewModel
import com.sysarel.appui.ui.widget.dialog.MessageDialog
import com.sysarel.appui.ui.widget.pay.PayFragment
import com.sysarel.appui.ui.widget.pay.PayPwdView
import kotlinx.android.synthetic.main.fragment_rate_in.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
转入
 */
class RateInFragment : BaseVMFragment<CommentViewModel>(){


    companion object {
        fun newInstance() = RateInFragment() 
    }

    /**
     * Only the popup items change this value. It is read when the password is entered, not when
     * confirm is tapped.
     */
    internal var moneyType = "2" //转换的金额类型 1 是可用GDA 2 是体验
    val rateType = "1"
    /**
     * These hold the latest balances from userInfoData so that a popup choice can fill in the
     * amount. Both stay null until the first user info arrives.
     */
    private var useMoney : String? = null
    private var experienceMoney : String? = null

    /**
     * These are created in initPop from initView, so the popup must exist before tv_money_type is
     * tapped.
     */
    private lateinit var popupWindow: PopupWindow
    private lateinit var pop: View


    override fun initView(savedInstanceState: Bundle?) {
        initPop()
    }

    private fun  initPop(){
        popupWindow = PopupWindow()
        // The view is inflated with a null parent, so the size comes from the MATCH_PARENT values
        // set below rather than from pop_rate's root.
        pop = LayoutInflater.from(activity).inflate(R.layout.pop_rate, null)
        popupWindow.contentView = pop
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.setBackgroundDrawable(null)
        // Because the popup is neither focusable nor outside-touchable, it closes only through one
        // of its three items.
        popupWindow.isFocusable = false
        popupWindow.isOutsideTouchable = false

        pop.findViewById<TextView>(R.id.tv_dismiss_name).click {
            popupWindow.dismiss()
        }

        // Choosing a balance puts that whole balance in the amount field. This also fires the
        // TextWatcher, so the preview updates as well.
        pop.findViewById<TextView>(R.id.tv_experience_name).click {
            popupWindow.dismiss()
            et_active_money.setText(experienceMoney)
            tv_money_type.text = "体验金"
            moneyType  = "2"
        }

        pop.findViewById<TextView>(R.id.tv_gda_name).click {
            popupWindow.dismiss()
            et_active_money.setText(useMoney)
            tv_money_type.text = "可用GDA"
            moneyType  = "1"
        }

    }

    override fun initData() {
        EventBus.getDefault().register(this)
        viewModel.getUserInfo()
        viewModel.userInfoData.observe(this, Observer {
            useMoney = it.useMoney
            experienceMoney = it.experienceMoney
            tv_use_money.text = (useMoney)
            tv_experience_money.text = (experienceMoney)
        })

        // This runs for each pushRate result and needs the host activity to be a RateActivity, or
        // the cast throws.
        viewModel.pushRate.observe(this, Observer {
            toast(it.msg)
            (activity as RateActivity).changeData()
            viewModel.getUserInfo()
            // RateOutFragment reloads its balances when it receives this event, and this fragment
            // ignores its own event.
            EventBus.getDefault().post(MessageEvent("event_push_rate_in"))
        })
    }

    override fun getLayoutRes(): Int = R.layout.fragment_rate_in
    override fun setListener() {
        et_active_money.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The preview shows the raw typed text with no conversion.
                tv_rate_money.text = s
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })


        tv_money_type.click {
            popupWindow.showAtLocation(ll_root, Gravity.BOTTOM,0,0)
        }

        // The amount is captured at tap time, and an empty field is the only input that is
        // rejected.
        tv_confirm.click {
            val num = et_active_money.text.toString()
            if(num.isEmpty()){
                toast("请输入数量")
                return@click
            }

            MessageDialog.Builder(activity)
                .setMessage("确认转入？")
                .setConfirm(getString(R.string.str_ok))
                .setCancel(getString(com.sysarel.library.R.string.str_cancle))
                .setListener(object : MessageDialog.OnListener{
                    override fun onConfirm(dialog: Dialog) {

                        // A new PayFragment is made on each confirm. It is dismissed before the
                        // request is sent along with the entered password.
                        val payFragment = PayFragment()
                        payFragment.setPaySuccessCallBack(object : PayPwdView.InputCallBack{
                            override fun onInputFinish(password: String) {
                                payFragment.dismiss()
                                viewModel.pushRate(rateType,moneyType,num,password)
                            }

                        })
                        payFragment.show(childFragmentManager,"Pay")

                    }

                    override fun onCancel(dialog: Dialog) {}

                })
                .show()


        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Events are delivered on the main thread, and a transfer-out elsewhere triggers a reload of
     * the balances here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent:MessageEvent) {
        when (messageEvent.message){
            "event_push_rate_out" ->{
                viewModel.getUserInfo()
            }

        }
    }
}
