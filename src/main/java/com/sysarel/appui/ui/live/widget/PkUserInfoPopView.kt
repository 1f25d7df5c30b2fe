/*
 * Shows a bottom dialog about a PK session in one of three modes held in tag: a plain notice, a
 * wait for an opponent, or a running PK. Each show method stores the nickname, avatar URL and
 * message, sets tag, repaints through initData and shows the dialog if it is hidden. onCreate runs
 * initData again once the layout is set. The one button dismisses the dialog and, depending on
 * tag, reports a cancelled wait or an ended PK to the listener.
 */
package com.sysarel.appui.ui.live.widget

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jrmf360.normallib.rp.widget.CircleImageView
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseDialog
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.loadPNG

class PkUserInfoPopView(context: Context) : BaseDialog(context, R.style.BottomDialog) {
    private var nickName: String? = null
    private var headImg: String? = null
    private var massage: String? = null
    // 0: plain notice, 1: waiting for an opponent, 2: PK in progress
    private var tag: Int = 0
    /**
     * Gets button actions only for modes 1 and 2; while null, the button just closes the dialog.
     */
    var listener: PkUserInfoListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_live_pk_user_info)
        initData()
        // Reads tag at click time, so the action follows the latest show call rather than the mode
        // when the dialog was created.
        click(findViewById<Button>(R.id.btn)!!,{
            when(tag){
                1->{
                    listener?.onCancleWait()
                }
                2->{
                    listener?.onFinishPk()
                }
            }
            dismiss()
        })
    }


    /**
     * Only non-null fields are written, so a view keeps its earlier text for a field never set.
     * The branch on tag then sets the button text and shows either the tips line or the avatar and
     * nickname; a tag outside 0 to 2 leaves them as they were.
     */
    private  fun initData() {
        if (nickName != null) {
            findViewById<TextView>(R.id.tv_nickname)?.text = nickName
        }
        if (massage != null)   {
            findViewById<TextView>(R.id.tv_status)?.text = massage
        }
        if(headImg!=null) {
            findViewById<CircleImageView>(R.id.iv_head)?.let { loadPNG(it, headImg!!) }
        }

        findViewById<Button>(R.id.btn)?.let {
            when(tag){
                0->{
                    findViewById<Button>(R.id.btn)!!.text = "知道了"
                    findViewById<TextView>(R.id.tv_tips)?.visibility = View.VISIBLE
                    findViewById<CircleImageView>(R.id.iv_head)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_nickname)?.visibility = View.GONE
                }
                1->{
                    findViewById<Button>(R.id.btn)!!.text = "取消等待"
                    findViewById<TextView>(R.id.tv_tips)?.visibility = View.GONE
                    findViewById<CircleImageView>(R.id.iv_head)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_nickname)?.visibility = View.VISIBLE
                }
                2->{
                    findViewById<Button>(R.id.btn)!!.text = "结束PK"
                    findViewById<TextView>(R.id.tv_tips)?.visibility = View.GONE
                    findViewById<CircleImageView>(R.id.iv_head)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_nickname)?.visibility = View.VISIBLE
                }
            }
        }
    }


    fun showWaitMsg(nickName: String, headImg: String, massage: String) {
        this.nickName = nickName
        this.headImg = headImg
        this.massage = massage
        tag = 1
        initData()
        // Only the first show builds the dialog; a call while it is visible just repaints.
        if (!isShowing) {
            show()
        }
    }

    fun showMsg(nickName: String, headImg: String, massage: String) {

        this.nickName = nickName
        this.headImg = headImg
        this.massage = massage
        tag = 2
        initData()
        if (!isShowing) {
            show()
        }
    }
    /**
     * Keeps nickName and headImg from an earlier call; mode 0 hides those views instead of
     * clearing them.
     */
    fun showMsg(massage: String) {

        this.massage = massage
        tag = 0
        initData()
        if (!isShowing) {
            show()
        }
    }

    interface PkUserInfoListener {
        //取消等待
        fun onCancleWait()

        //结束PK
        fun onFinishPk()
    }

    fun setOnPkUserInfoListener(listener: PkUserInfoListener){
        this.listener=listener
    }
}
