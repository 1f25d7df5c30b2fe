/*
 * Settings screen for the personal center. It shows cached and freshly fetched profile data, opens
 * the password, payment, about and agreement screens, and logs out. Tapping the header asks for
 * camera and storage permissions and opens the Matisse picker for one image. The chosen path goes
 * to MineViewModel.uploadPic. The upload result feeds modifyUserInfo, whose result triggers
 * getUserInfo. The userInfoData observer then rewrites PreferenceCache and the header views, so
 * the new avatar appears only after all three observers have fired in turn.
 */
package com.sysarel.appui.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ObjectUtils
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.sysarel.appui.ui.widget.SettingBar
import com.sysarel.appui.utils.GifSizeFilter
import com.sysarel.appui.utils.Glide4Engine
import com.sysarel.appui.utils.ImageLoaderUtil
import com.sysarel.library.utils.LoginOutUtil
import com.sysarel.library.utils.PreferenceCache
import com.sysarel.mvplib.widget.CTitleBar
import com.tbruyelle.rxpermissions2.RxPermissions
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

/**
 * 个人中心-设置
 */
class SettingActivity : BaseVMActivity<MineViewModel>() {
    /**
     * Request code that links forResult in showPhotoChoose to the branch in onActivityResult; both
     * must use this same value or the picked image is ignored.
     */
    private val REQUEST_CHOOSE_LICENCE = 0
    private val fwxy: String = ""
    private val yszc: String = ""
    private fun initMyView() {
        val tv_version: TextView = findViewById(R.id.tv_version)
        tv_version.setText("版本号：V3.1")
        findViewById<CTitleBar>(R.id.titlebar).setListener(
                object : CommonTitleBar.OnTitleBarListener {
                    // Only the left-button action closes the screen; every other title bar action
                    // does nothing.
                    override fun onClicked(titleBar: View?, action: Int, extra: String) {
                        if (CommonTitleBar.ACTION_LEFT_BUTTON === action) {
                            onBackPressed()
                        }
                    }

                })
        // Read once during setup; the user info observer later rewrites the cached phone but does
        // not update this bar.
        findViewById<SettingBar>(R.id.sb_phone).setRightText(PreferenceCache.getPhone())
        // Both password bars open the same screen and differ only in the integer passed, 0 here
        // and 1 below.
        findViewById<SettingBar>(R.id.sb_login_pwd).click {
            ResetPwdActivity.startIntent(this, 0)
        }
        findViewById<SettingBar>(R.id.sb_safe_pwd).click {
            ResetPwdActivity.startIntent(this, 1)
        }
        findViewById<SettingBar>(R.id.sb_helper).click {
        }
        findViewById<LinearLayout>(R.id.ll_head).click {
            startRequestPhotoPermision()
        }
        findViewById<SettingBar>(R.id.sb_about).click {
            TextActivity.intent(this, "欢迎来光临指间短视频", "关于我们")
        }
        // The two payment bars share AddPayActivity, passing 2 for this one and 1 for the next.
        findViewById<SettingBar>(R.id.sb_wx).click {
            AddPayActivity.startIntent(this, 2)
        }
        findViewById<SettingBar>(R.id.sb_zfb).click {
            AddPayActivity.startIntent(this, 1)
        }
        // Clears the session through LoginOutUtil, then closes this screen.
        findViewById<TextView>(R.id.tv_logout).click {
            LoginOutUtil.Out()
            finish()
        }
        findViewById<TextView>(R.id.tv_fuwu).click {
            TextActivity.intent(this, fwxy, "指间短视频服务协议")
        }
        findViewById<TextView>(R.id.tv_yinsi).click {
            TextActivity.intent(this, yszc, "隐私权政策")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Null data returns early. Only the first path is used, which matches
            // maxSelectable(1); it is kept in path and uploaded under the type "head".
            REQUEST_CHOOSE_LICENCE -> {
                if (data == null) return
                val pathList = Matisse.obtainPathResult(data)
                if (!ObjectUtils.isEmpty(pathList)) {
                    path = pathList[0]
                    path?.let { viewModel.uploadPic(it, "head") }
                }
            }
        }
    }

    private var path: String? = null
    private var rxPermissions: RxPermissions? = null
    /**
     * RxPermissions is created on first tap and reused. With several permissions the request emits
     * one combined result, so the picker opens only when all three are granted.
     */
    private fun startRequestPhotoPermision() {
        if (rxPermissions == null) rxPermissions = RxPermissions(this)
        rxPermissions?.request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
                ?.subscribe { granted ->
                    if (granted) {
                        showPhotoChoose()
                    }
                }
    }

    /**
     * Limits the picker to one JPEG or PNG with camera capture. Filter.K is 1024, so the size
     * filter's byte limit works out to 5 × 1024 × 1024.
     */
    private fun showPhotoChoose() {
        //图片
        Matisse.from(this@SettingActivity)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))//图片类型
                .countable(false)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(1)//可选的最大数
                .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K)) //图片大小，单位Byte
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_120))//列表中显示图片大小尺寸
                .capture(true)//是否提供拍照功能
                .captureStrategy(CaptureStrategy(true, "com.netease.nim.zjdsp.fileProvider"))//参 数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同，用于适配7.0系统 必须设置
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//调用方向
                .thumbnailScale(0.85f)//缩略图缩放比例
                .imageEngine(Glide4Engine())    // 图片加载方式，Glide4需要自定义实现
                .originalEnable(true)//是否显示原图
                .maxOriginalSize(10)//最大原图尺寸，配合setOriginalEnable使用,设置后图片显示为：原图(xxM)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)//主题  暗色主题
                .forResult(REQUEST_CHOOSE_LICENCE)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }

    /**
     * Left empty; all view setup runs from initData instead.
     */
    override fun initView(savedInstanceState: Bundle?) {}

    /**
     * Setup must run before the observers are registered, since the observers write into views
     * that are looked up by id.
     */
    override fun initData() {
        initMyView()
        // Null emissions are skipped. A null avatar URL is passed to the loader as an empty
        // string.
        viewModel.userInfoData.observe(this, Observer {
            it?.run {
                PreferenceCache.putCustomerID(it.customerId)
                PreferenceCache.putAccount(it.customerName)
                PreferenceCache.putPhone(it.customerPhone)
                PreferenceCache.putUserName(it.customerName)
                PreferenceCache.putShareCode(it.inviteCode)
                PreferenceCache.putAvatarUrl(it.customerHead)
                PreferenceCache.putTrueName(it.trueName)
                findViewById<TextView>(R.id.tv_name).setText(it.customerName)
                findViewById<TextView>(R.id.tv_share).setText("邀请码：" + it.inviteCode)
                ImageLoaderUtil.getInstance().loadUserHeadImage(this@SettingActivity,
                        it.customerHead ?: "", findViewById(R.id.iv_head))
            }
        })
        // Stores the uploaded image URL as the profile's customerHead field.
        viewModel.uploadImgResult.observe(this, Observer {
            viewModel.modifyUserInfo(mapOf("customerHead" to it.url))
        })
        // Any modify result, whatever its content, triggers a fresh fetch so the header shows the
        // saved data.
        viewModel.modifyUserInfoResult.observe(this, Observer {
            viewModel.getUserInfo()
        })
    }

    /**
     * Runs on every resume, so returning from the reset or payment screens also refreshes the
     * profile.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getUserInfo()
    }

}
