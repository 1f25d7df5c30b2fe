/*
 * Runs the transfer-out screen, using the same flow as RateInFragment but without a balance popup
 * or a password step. rateType "2" and moneyType "3" are fixed. After a confirm dialog, pushRate
 * is sent with an empty password. On a result it shows the message, asks RateActivity to refresh,
 * reloads user info and posts "event_push_rate_out" so RateInFragment reloads. It also reloads
 * when "event_push_rate_in" arrives.
 */
package com.sysarel.appui.ui.fragment

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.netease.nim.zjdsp.R
import com.sysarel.appui.app.bean.MessageEvent
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.ui.activity.RateActivity
import com.sysarel.appui.ui.viewmodel.CommentViewModel
import com.sysarel.appui.ui.widget.dialog.MessageDialog
import kotlinx.android.synthetic.main.fragment_rate_out.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
转出
 */
class RateOutFragment : BaseVMFragment<CommentViewModel>() {


    /**
     * Nothing in this class changes this value, so every request sends "3".
     */
    internal var moneyType = "3"

    val rateType = "2" //转换类型 1是转入  2是转出



    companion object {
        fun newInstance() = RateOutFragment()
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        viewModel.getUserInfo()
        // The observer body is empty, so the user info loaded here updates no view in this
        // fragment.
        viewModel.userInfoData.observe(this, Observer { })

        viewModel.pushRate.observe(this, Observer {
            toast(it.msg)
            (activity as RateActivity).changeData()
            viewModel.getUserInfo()
            // RateInFragment reloads its balances when it receives this event.
            EventBus.getDefault().post(MessageEvent("event_push_rate_out"))
        })
    }

    override fun getLayoutRes(): Int = R.layout.fragment_rate_out

    override fun setListener() {

        et_active_money.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The typed text is mirrored into tv_gda_money unchanged.
                tv_gda_money.text = s
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        tv_confirm.click {
            val num = et_active_money.text.toString()
            if(num.isEmpty()){
                toast("请输入数量")
                return@click
            }

            MessageDialog.Builder(activity)
                .setMessage("确认转出？")
                .setConfirm(getString(R.string.str_ok))
                .setCancel(getString(com.sysarel.library.R.string.str_cancle))
                .setListener(object : MessageDialog.OnListener{
                    override fun onConfirm(dialog: Dialog) {
                        // The request is sent directly from the dialog with an empty password, and
                        // the amount is the one captured when confirm was tapped.
                        viewModel.pushRate(rateType,moneyType,num,"")

                    }

                    override fun onCancel(dialog: Dialog) {}

                })
                .show()


        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregister pairs with the register call in initData.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent:MessageEvent) {
        when (messageEvent.message){
            "event_push_rate_in" ->{
                viewModel.getUserInfo()
            }

        }
    }
}
