/*
 * Runs a real-name check through Alipay. The user types a name and an ID number, and tvToNext asks
 * the view model whether checks remain. If one does, the check is pushed; if not, a paid order is
 * offered. A paid order is settled with PayTask on a worker thread, and the result comes back
 * through aliHandler, which on success asks again. A pushed check yields a URL that doVerify hands
 * to the Alipay app. The app returns here through a deep link whose host is result, and
 * queryCertifyResult then fetches the final status, which opens ResultActivity.
 */
package com.sysarel.yxz.model.verified

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.isEmpty
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.model.verified.orp.ResultActivity
import com.sysarel.appui.thirdparty.alipay.AuthResult
import com.sysarel.appui.thirdparty.alipay.PayResult
import com.sysarel.appui.ui.fragment.HomeTabFragment
import com.sysarel.appui.ui.fragment.HomeVideosFragment
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.sysarel.appui.ui.widget.dialog.MessageDialog
import com.sysarel.library.utils.PreferenceCache
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_verified.*
import org.greenrobot.eventbus.EventBus
import java.net.URLEncoder

class VerifiedActivity2 : BaseVMActivity<MineViewModel>() {

    val RESULT_REQUEST = 9999
    /**
     * Kept in step with editName by its TextWatcher and sent with presentPushAuth. It is prefilled
     * from Hawk in initView and written back in onDestroy when not blank; idCard follows the same
     * rules for editIdCard.
     */
    var name: String = ""
    var idCard: String = ""

    /**
     * Message.what tag for a payment result: the payOrderUrlData worker sets it and aliHandler
     * branches on it.
     */
    val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2


    /**
     * Built with the no-argument constructor while the activity is being created on the main
     * thread, so it binds to the main looper. That lets handleMessage show toasts and call the
     * view model even though payV2 runs on a worker thread.
     */
    @SuppressLint("HandlerLeak")
    val aliHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            if (what == SDK_PAY_FLAG) {
                // payV2 returns a Map<String, String>, so this unchecked cast holds for
                // SDK_PAY_FLAG messages; any other obj type would throw here.
                val map: Map<String, String> =
                    msg.obj as Map<String, String>
                val payResult = PayResult(map)
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                val resultInfo = payResult.getResult() // 同步返回需要验证的信息
                val resultStatus = payResult.getResultStatus()
                // Only status 9000 counts as success. It then calls presentBeforeAuth again so
                // that beforeAuthData is re-evaluated and, if a check is now available, the check
                // is pushed without a second tap. Every other status, 8000 included, shows the
                // failure toast.
                if (TextUtils.equals(resultStatus, "9000")) toast(
                    "支付成功"
                ).also {
                    viewModel.presentBeforeAuth()
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    toast("支付失败")
                }
            } else if (what == SDK_AUTH_FLAG) {
                @SuppressLint("HandlerLeak") val map: Map<String, String> =
                    msg.obj as Map<String, String>
                val resultStatus: String
                val result = AuthResult(map, true)
                resultStatus = result.getResultStatus()

                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                if (TextUtils.equals(resultStatus, "9000")
                    && TextUtils.equals(result.getResultCode(), "200")
                ) {
                    // 授权成功，无需处理
                } else {
                    toast("授权失败")
                }
            }
        }
    }

    override fun getLayoutResId() = R.layout.activity_verified

    override fun initView(savedInstanceState: Bundle?) {
        titlebar.setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                onBackPressed()
            }
        }

        // Runs before the reads below, which prefill both fields from values stored by onDestroy
        // on an earlier visit. A null value leaves the field empty and the property at its empty
        // default.
        Hawk.init();

        Hawk.getAuthName().let {
            if (it != null) {
                editName.setText(it)
                name = it
            }
        }
        Hawk.getAuthCardId().let {
            if (it != null) {
                editIdCard.setText(it)
                idCard = it
            }
        }

        // Covers a deep link that starts a fresh instance instead of reaching onNewIntent; a
        // normal launch without data does nothing there.
        queryCertifyResult(intent)
    }

    override fun initData() {
        // Opens the returned address in whatever app handles ACTION_VIEW; the cast throws if data
        // is not a String.
        viewModel.payUrlData.observe(this) {
            it?.let {
                it.data?.let {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val url = it as String
                    intent.data = Uri.parse(url)//Url 就是你要打开的网址
                    startActivity(intent)
                }
            }
        }

        // null is ignored. A positive count pushes a check for the current name and idCard, with a
        // return link whose host is result so queryCertifyResult recognises it. Zero or less shows
        // the dialog instead, and confirming requests an order whose string arrives in
        // payOrderUrlData.
        viewModel.beforeAuthData.observe(this) {
            if (it == null) return@observe
            if (it > 0) {
                viewModel.presentPushAuth(name, idCard, "certification://result")
            } else {
                MessageDialog.Builder(this@VerifiedActivity2)
                    .setTitle("温馨提示")
                    .setMessage("支付1.5元，有三次实名认证的机会")
                    .setCancel("取消")
                    .setConfirm("确认")
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: Dialog) {
                            viewModel.getPayOrderUrl(1,"1.5")
                        }

                        override fun onCancel(dialog: Dialog) {
                        }
                    })
                    .show()
            }
        }

        viewModel.pushAuthResult.observe(this) {
            it?.let {
                doVerify(it)
            }
        }
        // Compared as text, so either a number or a string works. 1 clears the task timer, sets
        // HomeTabFragment.myTaskCount to -1, posts EVENT_AUTH, opens ResultActivity and finishes.
        // 0 opens ResultActivity but keeps this screen so the user can retry. Other values do
        // nothing.
        viewModel.aliAuthStatusData.observe(this) {
            if (it != null) {
                val intent = Intent(this@VerifiedActivity2, ResultActivity::class.java)
                if (TextUtils.equals("1", it.toString())) {
                    PreferenceCache.deleteTaskTimer()
                    HomeTabFragment.myTaskCount = -1
                    EventBus.getDefault().post(HomeVideosFragment.EVENT_AUTH)
                    intent.putExtra("result", true)
                    intent.putExtra("msg", "认证成功")
                    startActivity(intent)
                    finish()
                } else if (TextUtils.equals("0", it.toString())) {
                    intent.putExtra("result", false)
                    intent.putExtra("msg", "认证失败")
                    startActivity(intent)
                }

            }
        }

        // payV2 blocks until the payment UI closes, so it runs on a new thread and posts its
        // result to aliHandler on the main looper. An empty or null order string starts nothing.
        viewModel.payOrderUrlData.observe(this){
            if (!isEmpty(it as String?)) {
                val runnable = Runnable {
                    // 构造PayTask 对象
                    val alipay = PayTask(this@VerifiedActivity2)
                    // 调用支付接口，获取支付结果
                    val result: Map<String, String> = alipay.payV2(it, true)
                    val msg = Message()
                    msg.what = SDK_PAY_FLAG
                    msg.obj = result
                    aliHandler.sendMessage(msg)
                }

                // 必须异步调用
                val payThread = Thread(runnable)
                payThread.start()
            }
        }

    }

    override fun setListener() {
        super.setListener()

        // Updates name on every change, including the setText in initView, so the click handler
        // and onDestroy read the property rather than the view.
        editName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val newVal = p0.toString()
                name = newVal
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })

        editIdCard.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val newVal = p0.toString()
                idCard = newVal
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })

        // Only emptiness is checked before presentBeforeAuth; the answer arrives through the
        // beforeAuthData observer.
        click(tvToNext) {
            if (isEmpty(name)) {
                toast("请输入姓名")
            } else if (isEmpty(idCard)) {
                toast("请输入身份证号")
            } else {
                viewModel.presentBeforeAuth()
            }
        }
    }

    /**
     * Blank values are skipped, so clearing a field keeps the previously stored value instead of
     * erasing it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!name.isBlank()) {
            Hawk.putAuthName(name)
        }
        if (!idCard.isBlank()) {
            Hawk.putAuthCardId(idCard)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
    }

    private var waitForResult = false

    /**
     * The check URL is URL-encoded and passed as the url parameter of an alipays link. If no app
     * handles that scheme, the dialog offers to open Alipay's mobile web page in a browser
     * instead.
     */
    private fun doVerify(url: String) {
        // 已安装支付宝则直接唤起认证，否则提示下载安装
        if (hasApplication()) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url))
            startActivity(intent)
            waitForResult = true
        } else {
            MessageDialog.Builder(this@VerifiedActivity2)
                .setTitle("温馨提示")
                .setMessage("是否下载并安装支付宝完成认证?")
                .setCancel("取消")
                .setConfirm("确认")
                .setListener(object : MessageDialog.OnListener {

                    override fun onConfirm(dialog: Dialog) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("https://m.alipay.com")
                        startActivity(intent)
                    }

                    override fun onCancel(dialog: Dialog?) {

                    }
                })
                .show()
        }
    }

    /**
     * Asks the package manager for any activity that can open an alipays URI; a non-empty list is
     * taken to mean Alipay is installed.
     */
    private fun hasApplication(): Boolean {
        val packageManager: PackageManager = getPackageManager()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("alipays://")
        val list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
        return list != null && list.size > 0
    }

    /**
     * When the return link reaches an existing instance it arrives here rather than through
     * initView, so both paths share queryCertifyResult.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        queryCertifyResult(intent)
    }

    /**
     * 拉起支付后的 单次认证结果回调
     */
    protected fun queryCertifyResult(intent: Intent?) {
        // Only an intent whose data URI has host result triggers the status query, whose answer
        // lands in aliAuthStatusData.
        if (intent == null) return
        val scheme = intent.data
        if (scheme != null) {
            Log.e(VerifiedActivity2::class.java.simpleName, "result data = $scheme")
            if ("result" == scheme.host) {
                viewModel.getAliAuthStatus()
            }
        }
    }
}
