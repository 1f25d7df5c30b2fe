/*
 * Limits input to six digits shown as a password and calls the callback each time the text reaches
 * that length.
 */
package com.sysarel.appui.ui.widget.pay

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.doAfterTextChanged

/**
 * A 6-digit password field; the callback gets the password once all 6 digits are typed.
 */
class PayPwdView(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    interface InputCallBack {
        fun onInputFinish(psw: String)
    }

    private var callBack: InputCallBack? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(LENGTH))
        doAfterTextChanged {
            // Deleting one digit and typing it again calls the callback a second time; with no
            // callback set, nothing happens.
            if (it?.length == LENGTH) callBack?.onInputFinish(it.toString())
        }
    }

    fun setInputCallBack(callBack: InputCallBack?) {
        this.callBack = callBack
    }

    companion object {
        const val LENGTH = 6
    }
}
