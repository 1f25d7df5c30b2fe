/*
 * Logs the user in with phone and password through the shared view model. On a successful result
 * it stores the session fields in PreferenceCache and opens the main screen, finishing this one;
 * otherwise only the server message is shown.
 */
package com.sysarel.zjdsp.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.ui.activity.MainActivity
import com.sysarel.appui.ui.activity.RegistActivity
import com.sysarel.appui.ui.viewmodel.CommonViewModel
import com.sysarel.library.utils.PreferenceCache
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录。LoginOutUtil opens it by the action named after this class.
 */
class LoginActivity : BaseVMActivity<CommonViewModel>() {

    override fun getLayoutResId() = R.layout.activity_login

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        // The server message is toasted for every result, success or failure.
        viewModel.loginResult.observe(this, Observer {
            toast(it.msg)
            val data = it.data
            // Success needs both code 0 and non-null data; any other result leaves the stored
            // session unchanged and the user on this screen.
            if (it.code == 0 && data != null) {
                // Each field is written with its own apply; a null field removes its key, as
                // SharedPreferences treats putString(key, null) as remove.
                PreferenceCache.putToken(data.token)
                PreferenceCache.putCustomerID(data.customerId)
                PreferenceCache.putAccId(data.accId)
                PreferenceCache.putPhone(data.phone)
                PreferenceCache.putShopId(data.shopId)
                PreferenceCache.putImToken(data.imToken)
                PreferenceCache.putVodAccId(data.vodAccId)
                // CLEAR_TOP reuses the task's main screen if the session expired under it.
                startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                // Finishing login keeps the back button from returning here from the main screen.
                finish()
            }
        })
    }

    override fun setListener() {
        tv_login.click {
            // Both fields are trimmed; nothing here checks for empty input before the request goes
            // out.
            viewModel.login(et_phone.text.toString().trim(), et_password.text.toString().trim())
        }
        tv_regist.click {
            startActivity(Intent(this, RegistActivity::class.java))
        }
    }
}
