/*
 * Turns a tap on the profile menu into navigation and returns the tapped entry's label. menuList
 * holds icon and label pairs in display order. clickItemMenu indexes into that list by position
 * and switches on the label text, so each label in the list must match its branch string exactly.
 * The list lives in the companion object, so every caller shares the same mutable instance and any
 * change to it moves the actions to other positions.
 */
package com.sysarel.appui.ui.helper

import android.app.Dialog
import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.callPhone
import com.sysarel.appui.kotlinutil.isEmpty
import com.sysarel.appui.network.entity.MenuItemBean
import com.sysarel.appui.ui.activity.AddressSelectActivity
import com.sysarel.appui.ui.activity.InviteActivity
import com.sysarel.appui.ui.activity.MainActivity
import com.sysarel.appui.ui.activity.MessageListActivity
import com.sysarel.appui.ui.activity.MyOrderActivity
import com.sysarel.appui.ui.activity.MyWalletActivity
import com.sysarel.appui.ui.activity.PayWayActivity
import com.sysarel.appui.ui.activity.SetAddressActivity
import com.sysarel.appui.ui.activity.ShopCarActivity
import com.sysarel.appui.ui.activity.ApplyShopActivity
import com.sysarel.appui.ui.activity.TaskCentreActivity
import com.sysarel.appui.ui.activity.TeamActivity
import com.sysarel.appui.ui.widget.dialog.MessageDialog
import com.sysarel.library.utils.IntentUtils
import com.sysarel.yxz.model.verified.VerifiedActivity2
import com.sysarel.yxz.model.verified.VerifiedSuccessActivity

class MainMenuUtil {
    companion object{
        /**
         * Position in this list is the index passed to clickItemMenu. Inserting or removing an
         * entry shifts which action every later position triggers.
         */
        val menuList: MutableList<MenuItemBean> = mutableListOf(
            MenuItemBean(R.mipmap.ic_mine_2,"邀请好友"),
            MenuItemBean(R.mipmap.ic_mine_3,"我的社区"),
            MenuItemBean(R.mipmap.ic_mine_4,"流量包"),
            MenuItemBean(R.mipmap.ic_mine_5,"资产钱包"),
            MenuItemBean(R.mipmap.ic_mine_6,"收款管理"),
            MenuItemBean(R.mipmap.ic_mine_10,"购物车"),
            MenuItemBean(R.mipmap.ic_mine_11,"我的订单"),
            MenuItemBean(R.mipmap.ic_mine_6,"商家入驻"),
            MenuItemBean(R.mipmap.ic_mine_12,"收货地址"),
            MenuItemBean(R.mipmap.ic_mine_8,"系统消息"),
            MenuItemBean(R.mipmap.ic_mine_9,"联系我们")
        )

        /**
         * Returns the label of the entry at pos. It returns null only in the verification branch
         * when no usable flagAuth exists. A label with no branch still returns its name without
         * navigating. A pos outside 0 until menuList.size throws IndexOutOfBoundsException.
         */
        fun clickItemMenu(context:Context,pos:Int):String?{
            // These stay null unless the context is MainActivity, where they are copied from the
            // host screen.
            var city:String? = null;var province:String? = null;var flagAuth:Int? = null
            when(menuList[pos]?.name){
                "购物车" ->{
                    ShopCarActivity.startIntent(context)
                }
                "商家入驻" ->{
                    IntentUtils.startActivity(ApplyShopActivity::class.java)
                }
                "收货地址" ->{
                    IntentUtils.startActivity(AddressSelectActivity::class.java)
                }
                "我的订单" ->{
                    IntentUtils.startActivity(MyOrderActivity::class.java)
                }
                "流量包" ->{
                    IntentUtils.startActivity(TaskCentreActivity::class.java)
                }
                "我的社区" ->{
                    IntentUtils.startActivity(TeamActivity::class.java)
                }
                "联系我们" ->{
                    callPhone("4000000000")
                }
                "收款管理" ->{
                    IntentUtils.startActivity(PayWayActivity::class.java)
                }
                "系统消息" ->{
                    MessageListActivity.startIntent(context,1)
                }
                "邀请好友" ->{
                    IntentUtils.startActivity(InviteActivity::class.java)
                }
                "实名认证" ->{
                    // With any other context, province and city stay null, so the city-prompt
                    // dialog is shown instead of navigation.
                    if (context is MainActivity) {
                        province = context.province
                        city = context.city
                        flagAuth = context.flagAuth
                    }
                    // Showing the dialog casts context to FragmentActivity, so this path requires
                    // the caller to be one.
                    if (isEmpty(province) || isEmpty(city)){//未设置城市
                        //请您先设置所在城市
                        MessageDialog.Builder(activity = context as FragmentActivity)
                            .setTitle("温馨提示")
                            .setMessage("请您先设置所在城市")
                            .setCancel("取消")
                            .setConfirm("确认")
                            .setListener(object : MessageDialog.OnListener {
                                // Confirming sends the user to set their city. They must then tap
                                // the item again to reach verification.
                                override fun onConfirm(dialog: Dialog) {
                                    IntentUtils.startActivity(SetAddressActivity::class.java)
                                }
                                // Cancelling only dismisses the dialog, and the label is still
                                // returned.
                                override fun onCancel(dialog: Dialog) {
                                }
                            }).show()
                    }else{
                        // A null flagAuth becomes -1 through the elvis operator. So null, -1 or -5
                        // returns null with no navigation, 1 opens the success screen, and 0 or 2
                        // opens the verification form.
                        when{
                            (flagAuth?:-1) <= -1 ->{
                                return null
                            }
                            flagAuth == 1 ->{
                                IntentUtils.startActivity(VerifiedSuccessActivity::class.java)
                            }
                            else ->{
                                IntentUtils.startActivity(VerifiedActivity2::class.java)
                            }
                        }
                    }
                }
                "资产钱包" ->{
                    IntentUtils.startActivity(MyWalletActivity::class.java)
                }
            }
            // Branches that started screens or showed the dialog all reach this point and report
            // the label to the caller.
            return menuList[pos]?.name
        }
    }
}
