/*
 * Shows the user's team overview: level labels, power figures, member counts and the inviter's
 * code, with a two-tab pager of team member lists. initView builds the pager from fmList and
 * titleList and binds the clicks. initData attaches observers to MineViewModel's teamData and
 * beInviteData and then requests both. Tapping the invite label copies its text unless it still
 * reads "--".
 */
package com.sysarel.appui.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.copyText
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.ui.fragment.MyTeamPageFragment
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_team.*

class TeamActivity: BaseVMActivity<MineViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_team
    }

    override fun initView(savedInstanceState: Bundle?) {
        this.titlebar.centerTextView.setTextColor(ContextCompat.getColor(this,
            com.sysarel.library.R.color.white))
        titlebar.setListener(object :
            CommonTitleBar.OnTitleBarListener {
            override fun onClicked(v: View?, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) { // 返回
                    onBackPressed()
                }
            }
        })
        // Tab 0 gets argument 1 and takes the first title, verified. Tab 1 gets argument 0 and
        // takes the second title, unverified.
        fmList.add(MyTeamPageFragment.newInstance(1))
        fmList.add(MyTeamPageFragment.newInstance(0))
        viewPager.adapter = TeamPageAdapter(supportFragmentManager, fmList, titleList)
        tabLayout.setupWithViewPager(viewPager)
        anchorRule.click { //主播等级规则
            MasterGradeActivity.intent(this)
        }
        tv_invite.click {//被邀请
            // While the label still reads "--", no inviter value has been shown, so a copy-failed
            // toast is shown and nothing reaches the clipboard.
            val clip = tv_invite.text.toString()
            if (TextUtils.equals(clip, "--")) {
                "复制失败".toast()
                return@click
            }
            copyText(this, clip)
        }
    }

    override fun initData() {
        viewModel.teamData.observe(this, Observer {
            // If the response or its data is null, every label keeps its previous text.
            it?.data?.let {

                personalLevel.text = "个人等级：LV${it.levelStar}"
                hostLevel.text = "主播等级：${it.anchorStar}"
                partnerLevel.text = "合伙人等级：${it.agentStar}"
                // Power values are passed through getDouble_2 before display, while the counts are
                // shown as they come.
                tv_totalPower.text = it.teamPower.getDouble_2().toString()
                selfNum.text = it.salfAuthNum.toString()
                teamTotalNum.text = it.teamNum.toString()
                trueNameNum.text = it.teamAuthNum.toString()
                tv_maxPower.text = it.maxPower.getDouble_2().toString()
                tv_minPower.text = it.minPower.getDouble_2().toString()
                tv_selfPower.text = it.salfPower.getDouble_2().toString()
            }


        })
        viewModel.beInviteData.observe(this, Observer {
            it?.data?.let {
                // The payload is cast to String, so the label holds whatever inviter text the view
                // model delivers.
                tv_invite.text = it as String
            }
        })
        // Both requests are sent only after their observers exist, so each response reaches the
        // labels.
        viewModel.getBeInvite()
        viewModel.getMyTeamData()
    }

    // This list is filled once in initView and handed to the adapter. Adding pages elsewhere would
    // also need a matching entry in titleList.
    private val fmList = ArrayList<Fragment>()

    // The list is lazy because getString needs the activity's resources, which a property
    // initializer would reach before the activity is attached. It is first read in initView.
    private val titleList: List<String> by lazy { listOf(getString(R.string.verified),
        getString(R.string.unverified)) }

    // getPageTitle indexes the title list with the same position as the fragment list, so there
    // must be at least as many titles as fragments. The page count follows the fragment list.
    class TeamPageAdapter(
        fm: FragmentManager,
        list: List<Fragment>,
        titleList: List<String>
    ) :
        FragmentPagerAdapter(fm) {
        private var mList: List<Fragment> = list
        private var mTitleList: List<String> = titleList
        override fun getPageTitle(position: Int): CharSequence = mTitleList[position]
        override fun getItem(position: Int) = mList[position]
        override fun getCount() = mList.size
    }
}
