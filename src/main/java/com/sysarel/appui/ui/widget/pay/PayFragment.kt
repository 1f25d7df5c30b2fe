package com.sysarel.appui.ui.widget.pay

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseDialog

/**
 * The pay-password sheet. The optional argument "extra_content" is a line shown above the field;
 * the callback gets the password once it is complete.
 */
class PayFragment : DialogFragment() {
    private var callBack: PayPwdView.InputCallBack? = null

    fun setPaySuccessCallBack(callBack: PayPwdView.InputCallBack) {
        this.callBack = callBack
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BaseDialog(requireContext(), R.style.BottomDialog)
        dialog.setContentView(R.layout.pay_fragment)
        dialog.findViewById<TextView>(R.id.tv_pay_content).text = arguments?.getString("extra_content")
        dialog.findViewById<PayPwdView>(R.id.pay_pwd_view).setInputCallBack(callBack)
        return dialog
    }
}
