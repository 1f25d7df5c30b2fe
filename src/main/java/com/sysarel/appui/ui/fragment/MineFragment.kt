/*
 * Shows the signed-in user's profile screen: observers registered in initData take the
 * MineViewModel streams (user info, balances, level data and two paged video lists) and write them
 * into the layout's views. onResume, the visibility hint and the pull-to-refresh callbacks start
 * the fetches. Two three-column grids inside a ViewPager hold the works list (type 1) and the
 * liked list (type 2), kept in step with a radio group. pageNum1 and pageNum2 hold the next page
 * to request; a response for page 1 clears its list before appending, and every response advances
 * its counter. Profile fields are also copied into PreferenceCache.
 */
package com.sysarel.appui.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.meiqia.meiqiasdk.controller.ControllerImpl
import com.meiqia.meiqiasdk.util.MQConfig
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.doubleToStr
import com.sysarel.appui.kotlinutil.getAppContext
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.kotlinutil.isEmpty
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.mvp.UploadPicContract
import com.sysarel.appui.network.entity.HomeVideoBean
import com.sysarel.appui.network.entity.ShootVideoBean
import com.sysarel.appui.network.entity.UserBean
import com.sysarel.appui.ui.activity.AnchorGradeActivity
import com.sysarel.appui.ui.activity.DealActivity
import com.sysarel.appui.ui.activity.MainActivity
import com.sysarel.appui.ui.activity.PersonalGradeActivity
import com.sysarel.appui.ui.activity.PersonalHomeActivity
import com.sysarel.appui.ui.activity.PersonalVideosActivity
import com.sysarel.appui.ui.activity.SetAddressActivity
import com.sysarel.appui.ui.activity.SettingActivity
import com.sysarel.appui.ui.activity.ShopActivity
import com.sysarel.appui.ui.adapter.PersonalVideoAdapter
import com.sysarel.appui.ui.live.adapter.MyViewPagerAdapter
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.sysarel.appui.ui.widget.dialog.MessageDialog
import com.sysarel.appui.ui.widget.loader.LatteLoader
import com.sysarel.appui.ui.widget.video.SignViewPager
import com.sysarel.appui.utils.ImageLoaderUtil
import com.sysarel.library.utils.IntentUtils
import com.sysarel.library.utils.PreferenceCache
import com.sysarel.yxz.model.verified.VerifiedActivity2
import com.sysarel.yxz.model.verified.VerifiedSuccessActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * 我的
 */
class MineFragment : BaseVMFragment<MineViewModel>(), UploadPicContract.IView,
    OnRefreshLoadmoreListener {
    // Both grids are built in code in initViewPager rather than inflated; their parent is used as
    // the container for the empty view.
    var recyclerView1: RecyclerView? = null
    var recyclerView2: RecyclerView? = null

    // Factory with no arguments; the fragment reads nothing from a Bundle.
    companion object {
        fun newFragment(): MineFragment {
            return MineFragment()
        }
    }

    private var isInfoSuccess: Boolean = false
    // Last value delivered by userInfoData, which may be null; the shop click checks it before
    // opening the shop.
    private var userBean: UserBean? = null
    // The auth click reads province and city to require a city before verification starts.
    private var province: String? = null
    private var city: String? = null

    // Mirrors the visibility hint, so onResume only requests user info while the page is visible.
    private var isShow = false
    // Becomes true once a level name arrives, after which onResume stops requesting team data;
    // pull-to-refresh still always requests it.
    private var hasLevel = false
    // Next page to request for each list; the observers reset, read and increment these, so they
    // must stay 1 when a full reload is wanted.
    private var pageNum1 = 1
    private var pageNum2 = 1
    private var curPage = 0
    // The adapters hold these same list instances, so clear or addAll followed by
    // notifyDataSetChanged updates the grids.
    var list1 = mutableListOf<ShootVideoBean>()
    var list2 = mutableListOf<ShootVideoBean>()
    // Built lazily on first use in initViewPager, bound to the list fields above.
    val adapter1 by lazy {
        PersonalVideoAdapter(R.layout.item_personal_video, list1)
    }
    val adapter2 by lazy {
        PersonalVideoAdapter(R.layout.item_personal_video, list2)
    }
    // Each ShootVideoBean is wrapped in a HomeVideoBean in the same order as list1 and list2, so
    // grid position i matches index i here when the player screen opens.
    private val playerList1: MutableList<HomeVideoBean> = ArrayList()
    private val playerList2: MutableList<HomeVideoBean> = ArrayList()

    // Sets up the title bar, refresh and click listeners, then the two-page pager.
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        initMyView()
        initViewPager()
    }

    // Stays -1 until user info arrives, then holds flagAuth; the auth click does nothing while it
    // is -1.
    private var authFlag = -1
    private fun initMyView() {
        titlebar.setListener(object : CommonTitleBar.OnTitleBarListener {
            override fun onClicked(v: View?, action: Int, extra: String?) {
                when (action) {
                    // The left button requires the host to be MainActivity, because the context is
                    // cast to it.
                    CommonTitleBar.ACTION_LEFT_BUTTON -> (context as MainActivity).onDrawerLayout()
                    CommonTitleBar.ACTION_RIGHT_BUTTON -> {
                        IntentUtils.startActivity(SettingActivity::class.java)
                    }
                }
            }
        })

        initRefresh()
        initClickListener()
    }

    private fun initViewPager() {
        // Without a context, the pager is left without an adapter.
        val context = context ?: return
        val list = ArrayList<View>()
        recyclerView1 = RecyclerView(context)
        recyclerView1?.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        recyclerView1?.adapter = adapter1
        adapter1.notifyDataSetChanged()


        // Opens the player at the tapped index and passes the whole works list so it can move
        // between items.
        adapter1.setOnItemClickListener { _, _, i ->
            PersonalVideosActivity.newInstance(context, i, playerList1)
        }

        recyclerView2 = RecyclerView(context)
        recyclerView2?.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        recyclerView2?.adapter = adapter2
        adapter2.notifyDataSetChanged()

        adapter2.setOnItemClickListener { _, _, i ->
            PersonalVideosActivity.newInstance(context, i, playerList2)
        }

        // Both grids were assigned just above; the page order here is 0 for works and 1 for likes.
        list.add(recyclerView1!!)
        list.add(recyclerView2!!)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // resetHeight resizes the pager to the selected page, and the radio group is checked
            // to match, so swipes and tab taps agree.
            override fun onPageSelected(position: Int) {
                (viewPager as SignViewPager).resetHeight(position)
                curPage = position
                if (curPage == 0) {

                    radiogroup.check(R.id.radio1)
                } else {
                    radiogroup.check(R.id.radio2)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Tab taps move the pager; radio1 maps to page 0 and radio2 to page 1.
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
        // With only two pages, a limit of 1 keeps both grids alive while either one is shown.
        viewPager.offscreenPageLimit = 1
        val adapter = MyViewPagerAdapter(context, list, null)
        viewPager.adapter = adapter
        (viewPager as SignViewPager).resetHeight(0)
    }

    // Observers use the fragment as lifecycle owner, so callbacks arrive only while it is started.
    override fun initData() {

        getViewModel().userInfoData.observe(this, Observer {
            // The refresh spinner stops even on a null result; null leaves the views as they were
            // but clears userBean.
            finishRefresh()
            userBean = it
            it?.let {
                isInfoSuccess = true
                PreferenceCache.putCustomerID(it.customerId)
                PreferenceCache.putAccount(it.customerName)
                PreferenceCache.putPhone(it.customerPhone)
                PreferenceCache.putShopId(it.shopId)
                PreferenceCache.putUserName(it.customerName)
                PreferenceCache.putShareCode(it.inviteCode)
                PreferenceCache.putAvatarUrl(it.customerHead)
                PreferenceCache.putTrueName(it.trueName)
                // Stored as a boolean: flagAuth 1 is verified, any other value is not.
                PreferenceCache.putAuthFlag(it.flagAuth == 1)
                if (it.flagAuth == 1) {
                    // 已认证
                    tv_auth.text = "已认证"
                    tv_auth.setTextColor(ContextCompat.getColor(context!!, R.color.text_black))
                    tv_auth.setBackgroundResource(R.drawable.bg_btn_yellow_15)

                } else {
                    // 未认证
                    tv_auth.text = "未认证"
                    tv_auth.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            com.sysarel.library.R.color.white
                        )
                    )
                    tv_auth.setBackgroundResource(R.drawable.bg_unauth)
                }
                authFlag = it.flagAuth
                province = it.provinceName
                city = it.cityName
                ImageLoaderUtil.getInstance().loadUserHeadImage(getAppContext(), it.customerHead?:"", iv_head)
                tv_username.text = it.customerName
                // The ID line uses the cached account ID, not a field of the user bean.
                tv_id.text = "指间ID：" + PreferenceCache.getAccId()
                tv_qianming.text = "个性签名：" + it.customerMessage
                tv_sex.text = if (it.customerSex == 1) "男" else "女"
                val sexIcon = if (it.customerSex == 1) R.drawable.ic_male else R.drawable.ic_female
                tv_sex.setCompoundDrawablesWithIntrinsicBounds(
                    sexIcon,
                    0,
                    0,
                    0
                )
                // Missing parts become empty strings, e.g. province "A" with a null city shows "A
                // ".
                tv_address.text = (it.provinceName?:"") + ' ' + (it.cityName?:"")
                tv_guanzhu.text = it.followNum.toString()
                tv_fensi.text = it.beFollowNum.toString()
                tv_zan.text = it.likeNum.toString()

                // The shop row is shown only when shopId is non-empty.
                if (isEmpty(it.shopId)) {
                    ll_shop.visibility = View.GONE
                } else {
                    ll_shop.visibility = View.VISIBLE
                }
                // The summary is pushed to the drawer host only when the fragment sits in
                // MainActivity.
                if (activity is MainActivity)
                    (activity as MainActivity).setUserSummary(it.provinceName, it.cityName, it.flagAuth)
            }
        })

        getViewModel().userAccountData.observe(this, Observer {
            it?.let {
                // The cash balance uses getDouble_2, while coins and money are formatted by
                // doubleToStr with 4 as the second argument.
                tv_yue.text = getDouble_2(it.rmbNum)
                tv_coinNum.text = doubleToStr(it.coinNum, 4)
                tv_moneyNum.text = doubleToStr(it.moneyNum, 4)
            }
        })

        // Level fields update only when levelName is present; an empty anchorName shows the
        // placeholder "无".
        getViewModel().teamData.observe(this, Observer {

            it?.let {
                if (it.data != null) {
                    it.data?.let {

                        if (it.levelName != null) {
                            hasLevel = true
                            tv_level.text = "VIP等级：${it.levelName}"
                            tv_level_live.text = "达人等级：${if (TextUtils.isEmpty(it.anchorName)) "无" else it.anchorName}"
                            ratingBar.rating = it.levelStar.toFloat()
                        }
                    }
                }
            }
        })

        // A null response counts as an empty page. Example: onResume sets pageNum1 to 1, a
        // response with 10 records replaces the list, the tab shows the total and pageNum1 becomes
        // 2; the next load-more requests page 2 and appends its records.
        getViewModel().friendWorksData.observe(this, Observer {
            val list: MutableList<ShootVideoBean> = it?.records ?: ArrayList()
            finishRefresh()
            if (pageNum1 == 1) {
                list1.clear()
                playerList1.clear()
            }
            list1.addAll(list)
            for (bean in list) {
                val homeVideoBean = HomeVideoBean()
                homeVideoBean.videoBean = bean
                playerList1.add(homeVideoBean)
            }
            // The empty view is set inside the pager page that holds the grid.
            if (list1.size == 0) {
                adapter1.setEmptyView(
                    com.sysarel.library.R.layout.empty_view,
                    recyclerView1?.parent as ViewGroup?
                )
            }
            adapter1.notifyDataSetChanged()
            if (pageNum1 == 1) {
                // The tab label takes the total only from page 1, so later pages leave it
                // unchanged.
                radio1.text = "作品 " + (it?.total?.toString() ?: "")
            }
            pageNum1++


        })
        // Same flow as the works list, for the liked list (type 2), its counter and its tab label.
        getViewModel().friendLikeVideoData.observe(this, Observer {
            val list: MutableList<ShootVideoBean> = it?.records ?: ArrayList()
            finishRefresh()
            if (pageNum2 == 1) {
                list2.clear()
                playerList2.clear()
            }
            list2.addAll(list)
            for (bean in list) {
                val homeVideoBean = HomeVideoBean()
                homeVideoBean.videoBean = bean
                playerList2.add(homeVideoBean)
            }
            if (list2.size == 0) {
                adapter2.setEmptyView(
                    com.sysarel.library.R.layout.empty_view,
                    recyclerView2?.parent as ViewGroup?
                )
            }
            adapter2.notifyDataSetChanged()
            if (pageNum2 == 1) {
                radio2.text = "喜欢 " + (it?.total?.toString() ?: "")
            }
            pageNum2++

        })

        getViewModel().addFriendResult.observe(this, Observer {
            // Shows the server message as a toast when one is present.
            it.msg?.let {
                toast(it)
            }
        })
    }

    // Fetches user info each time the page becomes visible to the user.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        isShow = isVisibleToUser
        if (isShow)
            getViewModel().getUserInfo()
    }

    // Reloads the balances and both lists from page 1 on every resume; user info is requested only
    // while visible, and team data only until a level has arrived.
    override fun onResume() {
        super.onResume()
        if (isShow)
            getViewModel().getUserInfo()
        getViewModel().getAccountBean()
        pageNum1 = 1
        pageNum2 = 1
        getViewModel().getMydWorks(pageNum1, 1)
        getViewModel().getMydWorks(pageNum2, 2)
        if (!hasLevel)
            getViewModel().getMyTeamData()

    }


    // Wires the header, service, shop, verification and deal entries to their screens.
    private fun initClickListener() {

        gradeRule.click {
            PersonalGradeActivity.intent(context!!)
        }
        tv_level_live.click {
            AnchorGradeActivity.intent(context!!)
        }
        // Registers the chat SDK's controller first, then builds and starts its customer-service
        // screen.
        tv_kefu.click {
            MQConfig.registerController(ControllerImpl(context))
            // 创建美洽客服页面的 Intent
            val intent = MQIntentBuilder(context).build()
            startActivity(intent)

        }
        iv_head.click {
            PersonalHomeActivity.startActivity(
                context!!,
                PreferenceCache.getCustomerId(),
                null
            )
        }
        shop.click {
            // Opens the shop only when a user has loaded and it has a non-null shopId.
            if (context != null && userBean != null) {
                userBean?.shopId?.let {
                    ShopActivity.intent(context!!, "指间短视频小店", it)
                }
            }
        }
        // With no city set, a dialog offers the address screen instead of verification; otherwise
        // verified users see the success screen and everyone else the verification screen.
        tv_auth.click {

            if (authFlag == -1) return@click
            if (isEmpty(province) || isEmpty(city)) {
                MessageDialog.Builder(context as FragmentActivity?)
                    .setTitle("温馨提示")
                    .setMessage("请您先设置所在城市")
                    .setCancel("取消")
                    .setConfirm("确认")
                    .setListener(object :
                        MessageDialog.OnListener {
                        override fun onConfirm(dialog: Dialog?) {
                            IntentUtils.startActivity(SetAddressActivity::class.java)
                        }

                        override fun onCancel(dialog: Dialog?) {}
                    })
                    .show()
                return@click
            }

            if (authFlag == 1) {
                IntentUtils.startActivity(VerifiedSuccessActivity::class.java)
            } else {
                IntentUtils.startActivity(VerifiedActivity2::class.java)
            }


        }

        tv_deal.click {
            IntentUtils.startActivity(DealActivity::class.java)
        }
    }

    // Both pull-down and load-more are enabled, with callbacks sent to this fragment.
    private fun initRefresh() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshLoadmoreListener(this)
    }

    // User info and team data are always requested; the lists restart at page 1 but are fetched
    // only when a customer ID is cached, and the observers stop the spinner.
    override fun onRefresh(refreshlayout: RefreshLayout) {
        getViewModel().getUserInfo()
        getViewModel().getMyTeamData()
        pageNum1 = 1
        pageNum2 = 1
        if (PreferenceCache.getCustomerId() == null) return
        getViewModel().getMydWorks(pageNum1, 1)
        getViewModel().getMydWorks(pageNum2, 2)

    }

    // Requests the next page of both lists together, using counters already advanced by earlier
    // responses; without a cached customer ID the spinner is stopped at once.
    override fun onLoadmore(refreshlayout: RefreshLayout) {
        if (PreferenceCache.getCustomerId() == null) {
            finishRefresh()
            return
        }
        getViewModel().getMydWorks(pageNum1, 1)
        getViewModel().getMydWorks(pageNum2, 2)


    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_mine
    }

    // Created on first use from the current context, then shown and dismissed by the loading
    // callbacks.
    private val loadingdialog by lazy {
        LatteLoader.getLoading(context)
    }

    // Showing the blocking loader also ends any pull-to-refresh animation.
    override fun showLoading() {
        LatteLoader.showLoading(loadingdialog)
        finishRefresh()
    }

    override fun onUploadPicSuccess(url: String) {
    }

    override fun hideLoading() {
        LatteLoader.dismissLoading(loadingdialog)
        finishRefresh()
    }

    override fun onFailure() {
        finishRefresh()
    }

    // refreshLayout is looked up through the fragment's view and is null when no view exists; both
    // animations are ended because either one may be running.
    private fun finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadmore()
        }
    }
}
