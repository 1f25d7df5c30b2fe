/*
 * Shows a user's profile page with two grid tabs of videos. It switches between an own-profile
 * layout and a visitor layout that has follow, add-friend and message buttons. The screen opens
 * with a customer id, an account id, or both: initView reads them, wires the buttons and builds
 * the pager, while initData subscribes to MineViewModel LiveData and sends the first requests.
 * Profile responses fill the header and store userId, chatAccId and mShopId, which the click
 * handlers read later. Each video response appends to an adapter list and a parallel HomeVideoBean
 * list, with pageNum1 and pageNum2 driving paging.
 */
package com.sysarel.appui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nim.uikit.common.ToastHelper
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper
import com.netease.nim.zjdsp.R
import com.netease.nim.zjdsp.contact.activity.UserProfileActivity
import com.netease.nim.zjdsp.session.SessionHelper
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.isEmpty
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.network.entity.HomeVideoBean
import com.sysarel.appui.network.entity.ShootVideoBean
import com.sysarel.appui.ui.adapter.PersonalVideoAdapter
import com.sysarel.appui.ui.live.adapter.MyViewPagerAdapter
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.sysarel.appui.utils.ImageLoaderUtil
import com.sysarel.library.utils.IntentUtils
import com.sysarel.library.utils.PreferenceCache
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_personal_home.*

class PersonalHomeActivity : BaseVMActivity<MineViewModel>(), OnRefreshLoadmoreListener {

    // Set from the profile's inviteCode by both profile observers; the add-friend and message
    // buttons do nothing until it is filled.
    var chatAccId: String? = null
    // Index of the selected pager page, 0 for the first tab and 1 for the second, written in
    // onPageSelected.
    private var curPage = 0
    // Account id from the launching intent; when present, initData looks the profile up by it
    // instead of waiting for a customer id.
    private var mAccId: String? = null
    // Shop id from the latest profile; the shop row opens ShopActivity only when this is
    // non-empty.
    private var mShopId: String? = null
    // Customer id from the intent, overwritten by each profile response; it keys the works, follow
    // and profile requests.
    var userId: String? = null
    var recyclerView1: androidx.recyclerview.widget.RecyclerView? = null
    // Next page to request for the first tab: it starts at 1, pull-to-refresh resets it to 1, and
    // each response increments it, so after the first page arrives it is 2 and load-more asks for
    // page 2.
    private var pageNum1 = 1

    var recyclerView2: androidx.recyclerview.widget.RecyclerView? = null
    private var pageNum2 = 1
    // Backing lists handed to the lazy adapters below; they are only mutated in place, so
    // notifyDataSetChanged shows every change.
    var list1: MutableList<ShootVideoBean> = mutableListOf()
    var list2: MutableList<ShootVideoBean> = mutableListOf()
    val adapter1: PersonalVideoAdapter by lazy {
        PersonalVideoAdapter(R.layout.item_personal_video, list1)
    }
    val adapter2: PersonalVideoAdapter by lazy {
        PersonalVideoAdapter(R.layout.item_personal_video, list2)
    }

    // Kept in the same order as list1 and list2, each ShootVideoBean wrapped in a HomeVideoBean,
    // so a grid position points at the same video when the full player opens.
    private val playerList1 = mutableListOf<HomeVideoBean>()
    private val playerList2 = mutableListOf<HomeVideoBean>()

    companion object {
        // Each id is added as an extra only when non-null, so the hasExtra checks in initView can
        // tell a missing id from a passed one.
        fun startActivity(context: Context, userId: String?, accId: String?) {
            val intent = Intent(context, PersonalHomeActivity::class.java)
            if (userId != null) {
                intent.putExtra("userId", userId)
            }
            if (accId != null) {
                intent.putExtra("accId", accId)
            }
            context.startActivity(intent)
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_personal_home
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (intent.hasExtra("accId"))
            mAccId = intent.getStringExtra("accId")
        if (intent.hasExtra("userId"))
            userId = intent.getStringExtra("userId")
        titlebar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                onBackPressed()
            }
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                IntentUtils.startActivity(
                    PersonalDataActivity::class.java
                )
            }
        }
        // With neither id there is nothing to load, so the screen closes before the refresh
        // listener and pager are set up.
        if (userId == null && mAccId == null) {
            finish()
            return
        }
        refreshLayout.setOnRefreshLoadmoreListener(this)
        // The profile counts as the viewer's own when either the customer id or the account id
        // matches the value cached in PreferenceCache; that shows the edit action and the QR code
        // row, and any other case shows the visitor buttons.
        if (TextUtils.equals(
                userId, PreferenceCache.getCustomerId()
            ) || TextUtils.equals(mAccId, PreferenceCache.getAccId())
        ) {
            ll_btn_mine.visibility = View.VISIBLE
            ll_btn_other.visibility = View.GONE
            titlebar.getRightTextView().text = "编辑"
            iv_code.visibility = View.VISIBLE
            tv_code.visibility = View.VISIBLE
            iv_code.click {
                IntentUtils.startActivity(
                    MyCodeActivity::class.java
                )
            }
        } else {
            iv_code.visibility = View.GONE
            tv_code.visibility = View.GONE
            ll_btn_mine.visibility = View.GONE
            ll_btn_other.visibility = View.VISIBLE
            // The toggle's outcome arrives through followResult, which refetches the profile so
            // the button text follows the new state.
            btn_guanzhu.click {
                if (userId != null) {
                    viewModel.switchFollowState(userId!!)
                }
            }
            // Needs both a userId and a non-empty chatAccId, and chatAccId is only set once a
            // profile response has arrived.
            btn_addfriend.click {
                if (userId != null) {
                    if (chatAccId.isEmpty()) {
                        return@click
                    }
                    // Looks up the chat user asynchronously through NimUIKit: a null result on
                    // success shows a not-found dialog, a non-null one opens UserProfileActivity,
                    // and a failure shows a toast picked by the error code.
                    NimUIKit.getUserInfoProvider()
                        .getUserInfoAsync(
                            chatAccId,
                            object : SimpleCallback<NimUserInfo?> {
                                override fun onResult(
                                    success: Boolean,
                                    result: NimUserInfo?,
                                    code: Int
                                ) {
                                    DialogMaker.dismissProgressDialog()
                                    if (success) {
                                        if (result == null) {
                                            EasyAlertDialogHelper.showOneButtonDiolag(
                                                this@PersonalHomeActivity,
                                                R.string.user_not_exsit,
                                                R.string.user_tips,
                                                R.string.ok,
                                                false,
                                                null
                                            )
                                        } else {
                                            UserProfileActivity.start(
                                                this@PersonalHomeActivity, chatAccId
                                            )
                                        }
                                    } else {
                                        // Two codes get fixed messages; any other code is appended
                                        // to the generic failure text.
                                        if (code == 408) {
                                            ToastHelper.showToast(
                                                this@PersonalHomeActivity,
                                                R.string.network_is_not_available
                                            )
                                        } else if (code == 1000) {
                                            ToastHelper.showToast(
                                                this@PersonalHomeActivity,
                                                "获取用户信息失败"
                                            )
                                        } else {
                                            ToastHelper.showToast(
                                                this@PersonalHomeActivity,
                                                "获取用户信息失败:$code"
                                            )
                                        }
                                    }
                                }
                            })
                }
            }
            // Opens a one-to-one chat session with chatAccId; before a profile supplies that id,
            // the tap does nothing.
            btn_sixin.click {
                chatAccId?.let {
                    SessionHelper.startP2PSession(this, it)
                }
            }
        }

        initMyView()
        // Opens ShopActivity only when a non-empty shop id came back with the profile.
        ll_shop.click {
            if (!mShopId.isEmpty()) {
                mShopId?.let {
                    ShopActivity.intent(
                        this,
                        "指间短视频小店",
                        it
                    )
                }
            }
        }
    }


    // Builds both tab pages in code as three-column vertical RecyclerViews and keeps the pager and
    // radio group in step in both directions.
    private fun initMyView() {
        val views: MutableList<View> = mutableListOf()
        recyclerView1 = RecyclerView(this)
        recyclerView1?.layoutManager =
            GridLayoutManager(this@PersonalHomeActivity, 3, RecyclerView.VERTICAL, false)
        recyclerView1?.adapter = adapter1
        adapter1.notifyDataSetChanged()
        // Passes the tapped position together with the whole playerList1, so
        // PersonalVideosActivity can start at that video and page through the rest.
        adapter1.setOnItemClickListener { _, _, position ->
            PersonalVideosActivity.newInstance(
                this@PersonalHomeActivity,
                position,
                playerList1
            )
        }
        recyclerView2 = RecyclerView(this)
        recyclerView2?.layoutManager =
            GridLayoutManager(this@PersonalHomeActivity, 3, RecyclerView.VERTICAL, false)
        recyclerView2?.adapter = adapter2
        adapter2.notifyDataSetChanged()
        adapter2.setOnItemClickListener { _, _, position ->
            PersonalVideosActivity.newInstance(
                this@PersonalHomeActivity,
                position,
                playerList2
            )
        }
        views.add(recyclerView1!!)
        views.add(recyclerView2!!)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Each page change calls resetHeight for the new page and checks the matching radio
            // button; any page other than 0 checks the second one.
            override fun onPageSelected(position: Int) {
                viewPager.resetHeight(position)
                curPage = position
                if (curPage == 0) {
                    radiogroup.check(R.id.radio1)
                } else {
                    radiogroup.check(R.id.radio2)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // Checking a radio button moves the pager, so tapping a tab and swiping lead to the same
        // state.
        radiogroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio1 -> {
                    viewPager.currentItem = 0
                }
                R.id.radio2 -> {
                    viewPager.currentItem = 1
                }
            }
        }
        // With only two pages and a limit of 1, the hidden page stays attached while the other one
        // is shown.
        viewPager.offscreenPageLimit = 1
        val adapter =
            MyViewPagerAdapter(this@PersonalHomeActivity, views, null)
        viewPager.adapter = adapter
        // Sizes the pager for the first page, because no page-change callback has fired yet.
        viewPager.resetHeight(0)
    }

    // Every observer is registered before the first requests go out; then loading starts with the
    // works lists by userId and the profile lookup by mAccId.
    override fun initData() {
        // Fills the header from a profile fetched by customer id; this runs after every onResume
        // request and after each follow toggle.
        viewModel.friendInfoData.observe(this, Observer {
            it?.let {
                userId = it.customerId
                chatAccId = it.inviteCode
                mShopId = it.shopId
                it.customerHead?.let { it1 ->
                    ImageLoaderUtil.getInstance()
                        .loadUserHeadImage(this, it1, iv_head)
                }
                tv_guanzhu.text = it.followNum.toString()
                tv_fensi.text = it.fansNum.toString()
                tv_zan.text = it.likeNum.toString()
                tv_name.text = "${it.customerName}"
                tv_id.text = "指间号：${it.inviteCode.toString()}"
                tv_qianming.text = "个性签名：${it.customerMessage ?: "这家伙很懒，什么也没留下"}"
                // A customerSex of 1 picks the first label and icon; any other value picks the
                // second.
                tv_sex.text = if (it.customerSex == 1) "男" else "女"
                iv_sex.setImageResource(if (it.customerSex == 1) R.mipmap.ic_nan else R.mipmap.ic_nv)
                // The address is written only when provinceName is non-null; otherwise the field
                // keeps its previous text.
                it.provinceName?.let { it1 ->
                    tv_address.text = it1 + " " + it.cityName
                }
                // Any flagFollow above 0 shows the unfollow text, and 0 or below shows the follow
                // text.
                btn_guanzhu.text =
                    if (it.flagFollow > 0) "取消关注" else "关注"
                tv_auth.text = if (it.flagAuth == 1) "已认证" else "未认证"
                tv_auth.setTextColor(
                    ContextCompat.getColor(
                        this, if (it.flagAuth == 1) {
                            R.color.text_black
                        } else {
                            R.color.text_home
                        }
                    )
                )
                tv_auth.setBackgroundResource(if (it.flagAuth == 1) R.drawable.shape_gradient_yellow_14 else R.drawable.bg_btn_default_14)
                // A flagFriend of 0 shows add-friend; any other value shows the message button
                // instead.
                btn_addfriend.isVisible = it.flagFriend == 0
                btn_sixin.isVisible = it.flagFriend != 0
                ll_shop.isVisible = !it.shopId.isNullOrBlank()


                // Sends a local broadcast named refreshFollowState carrying the customer id and
                // follow flag, so local receivers can update their follow state after each profile
                // load.
                val intent = Intent("refreshFollowState")
                intent.putExtra("id", it.customerId)
                intent.putExtra("followState", it.flagFollow)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        })
        // Handles a profile fetched by account id. It first requests the works lists with the
        // returned customerId, because a screen opened by account id alone had no userId when
        // initData ran. It then fills the header the same way as the observer above.
        viewModel.friendAccidInfoData.observe(this, Observer {
            it?.let {
                getWorksList(it.customerId)
                userId = it.customerId
                chatAccId = it.inviteCode
                mShopId = it.shopId
                it.customerHead?.let { it1 ->
                    ImageLoaderUtil.getInstance()
                        .loadUserHeadImage(this, it1, iv_head)
                }
                tv_guanzhu.text = it.followNum.toString()
                tv_fensi.text = it.fansNum.toString()
                tv_zan.text = it.likeNum.toString()
                tv_name.text = "${it.customerName}"
                tv_id.text = "指间号：${it.inviteCode.toString()}"
                tv_qianming.text = "个性签名：${it.customerMessage ?: "这家伙很懒，什么也没留下"}"
                tv_sex.text = if (it.customerSex == 1) "男" else "女"
                iv_sex.setImageResource(if (it.customerSex == 1) R.mipmap.ic_nan else R.mipmap.ic_nv)
                it.provinceName?.let { it1 ->
                    tv_address.text = it1 + " " + it.cityName
                }
                btn_guanzhu.text =
                    if (it.flagFollow > 0) "取消关注" else "关注"
                tv_auth.text = if (it.flagAuth == 1) "已认证" else "未认证"
                tv_auth.setTextColor(
                    ContextCompat.getColor(
                        this, if (it.flagAuth == 1) {
                            R.color.text_black
                        } else {
                            R.color.text_home
                        }
                    )
                )
                tv_auth.setBackgroundResource(if (it.flagAuth == 1) R.drawable.shape_gradient_yellow_14 else R.drawable.bg_btn_default_14)
                btn_addfriend.isVisible = it.flagFriend == 0
                // In this path the message button stays hidden whatever flagFriend holds.
                btn_sixin.isVisible = false
                ll_shop.isVisible = !it.shopId.isNullOrBlank()
            }
        })

        // On page 1 both the adapter list and the player list are cleared before appending, so a
        // refresh replaces the grid while later pages extend it.
        viewModel.friendWorksData.observe(this, Observer {
            // A null response is treated as an empty page, so the indicators still stop and
            // pageNum1 still advances.
            finishRefresh()
            val records = it?.records ?: mutableListOf()
            if (pageNum1 == 1) {
                list1.clear()
                playerList1.clear()
            }
            list1.addAll(records)
            records.forEach {
                val homeVideoBean = HomeVideoBean()
                homeVideoBean.videoBean = it
                playerList1.add(homeVideoBean)
            }
            // The empty placeholder is attached only when nothing at all has loaded for this tab.
            if (list1.size == 0) {
                adapter1.setEmptyView(R.layout.empty_view, viewPager)
            }
            adapter1.notifyDataSetChanged()
            // The tab label takes the server's total only from the first page's response, with 0
            // when that response is null.
            if (pageNum1 == 1) {
                radio1.text = "作品 ${it?.total ?: 0}"
            }
            pageNum1++
        })
        // Mirrors the first tab's observer for the second list, using pageNum2, list2 and
        // playerList2.
        viewModel.friendLikeVideoData.observe(this, Observer {
            val records = it?.records ?: mutableListOf()
            finishRefresh()
            if (pageNum2 == 1) {
                list2.clear()
                playerList2.clear()
            }
            list2.addAll(records)
            records.forEach {
                val homeVideoBean = HomeVideoBean()
                homeVideoBean.videoBean = it
                playerList2.add(homeVideoBean)
            }
            if (list2.size == 0) {
                adapter2.setEmptyView(R.layout.empty_view, viewPager)
            }
            adapter2.notifyDataSetChanged()
            if (pageNum2 == 1) {
                radio2.text = "点赞 ${it?.total ?: 0}"
            }
            pageNum2++
        })
        // Shows the server message, then refetches the profile so the follow button and counts
        // match the new state.
        viewModel.followResult.observe(this, Observer {
            it.msg?.let { toast(it) }
            userId?.let { viewModel.getFriendInfo(it) }
        })
        viewModel.addFriendResult.observe(this, Observer {
            it.msg?.let { toast(it) }
        })
        // Only the customer-id path starts loading here; the account-id path starts the works
        // lists from its own observer.
        userId?.let {
            getWorksList(it)
        }
        mAccId?.let {
            viewModel.getFriendAccIdInfo(it)
        }
    }


    // Refetches the profile on every return to the screen, so counts and the follow button pick up
    // changes made elsewhere; when opened by account id only, this starts once the lookup has
    // filled userId.
    override fun onResume() {
        super.onResume()
        userId?.let {
            viewModel.getFriendInfo(it)
        }
    }

    // Resets both counters and reloads both tabs, so the observers see page 1 and clear their
    // lists.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum1 = 1
        pageNum2 = 1
        userId?.let { getWorksList(it) }
    }

    // Requests the next page of both tabs, whichever tab is selected.
    override fun onLoadmore(refreshLayout: RefreshLayout) {
        userId?.let { getWorksList(it) }
    }

    // Stops both the refresh and the load-more indicator, whichever one was running.
    private fun finishRefresh() {
        refreshLayout?.let {
            it.finishRefresh()
            it.finishLoadmore()
        }
    }

    // For the viewer's own id, this calls getMydWorks with type 1 and 2 at the current page
    // counters; for another user, it requests that user's works and liked videos.
    private fun getWorksList(userId: String) {
        if (TextUtils.equals(userId, PreferenceCache.getCustomerId())) {
            viewModel.getMydWorks(pageNum1, 1)
            viewModel.getMydWorks(pageNum2, 2)
        } else {
            viewModel.getFriendWorks(userId, pageNum1, 1)
            viewModel.getFriendLikeWorks(userId, pageNum2, 2)
        }
    }
}
