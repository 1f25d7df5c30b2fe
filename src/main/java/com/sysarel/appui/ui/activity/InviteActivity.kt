/*
 * Shows the user's invite screen: the share code, avatar and name come from PreferenceCache, and
 * an invite link is fetched through MineViewModel and drawn as a QR code. initData sets up the
 * title bar and copy button, starts observing inviteResult, and then calls getInviteUrl. Each
 * result is stored in url and passed to createQRCode. The copy and save buttons only act once that
 * link has arrived.
 */
package com.sysarel.appui.ui.activity

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.king.zxing.util.CodeUtils
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.copyText
import com.sysarel.appui.kotlinutil.getViewBitmap
import com.sysarel.appui.kotlinutil.loadHeadImg
import com.sysarel.appui.kotlinutil.saveBitmap
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.sysarel.library.utils.PreferenceCache
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_invite.*

class InviteActivity:BaseVMActivity<MineViewModel>() {



    override fun getLayoutResId(): Int {
        return R.layout.activity_invite
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {

        titlebar.centerTextView.setTextColor(ContextCompat.getColor(this, com.sysarel.library.R.color.white))
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                onBackPressed()
            }
        }
        tv_invite.text = PreferenceCache.getShareCode()
        iv_head.loadHeadImg(PreferenceCache.getAvatarUrl())
        tv_name.text = PreferenceCache.getUserName()

        tv_copy.click {
            // url starts null, so copying does nothing until inviteResult has delivered a link.
            url?.let {
                this.copyText(it)
            }
        }
        viewModel.inviteResult.observe(this, Observer {
            it?.let {
                // The cast expects inviteResult to carry a String; the stored value is what the
                // copy button reads.
                url = it as String
                url?.let { link ->
                    createQRCode(link)
                }
            }

        })
        viewModel.getInviteUrl()
    }
    private var url:String?=null

    // A blank link stops here with a toast, leaving the image and the save button untouched.
    // Otherwise the link is encoded as a 600-pixel QR image.
    private fun createQRCode(content:String) {

        if (content.isBlank()){
            toast("未获取到邀请链接")
            return
        }
        val bitmap = CodeUtils.createQRCode(content, 600)
        iv_code.setImageBitmap(bitmap)
        // The save handler is attached only after a QR code exists. It captures the whole fl_share
        // layout, and the millisecond timestamp gives each saved file a distinct name.
        tv_save.click {
            val viewBitmap = fl_share.getViewBitmap()
            viewBitmap?.let {
                if (this.saveBitmap(it, "code" + System.currentTimeMillis() + ".png")){
                    toast("保存成功")
                }else{
                    toast("保存失败")
                }
            }
        }
    }

}
