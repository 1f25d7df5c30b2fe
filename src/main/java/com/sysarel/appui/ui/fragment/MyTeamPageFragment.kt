/*
 * Shows a paged list of community members of one kind, with pull-to-refresh and load-more. A
 * refresh or load-more sends pageNum and type to the view model. The one observer set in initData
 * then replaces or extends members and advances pageNum, so the list shown grows by one page per
 * answer.
 */
package com.sysarel.appui.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.model.bean.TeamBean
import com.sysarel.appui.ui.adapter.TeamAdapter
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.fragment_my_team_page.*

/**
 * 我的社区成员：1 已认证，0 未认证
 */
class MyTeamPageFragment : BaseVMFragment<MineViewModel>(), OnRefreshLoadmoreListener {
    private var type = 1
    /**
     * The next page to request; back to 1 on refresh, one up per answer.
     */
    private var pageNum = 1
    private val members = mutableListOf<TeamBean>()
    private val adapter by lazy { TeamAdapter(R.layout.item_team, members) }

    companion object {
        fun newInstance(type: Int): Fragment {
            val fragment = MyTeamPageFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutRes() = R.layout.fragment_my_team_page

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        type = arguments?.getInt("type", 1) ?: 1
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableLoadmore(true)
        smartRefreshLayout.setOnRefreshLoadmoreListener(this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        super.initData()
        viewModel.teamMemberData.observe(this, Observer {
            // Both spinners stop on every answer, including one without data, since refresh and
            // load-more share this one observer.
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadmore()
            val data = it.data ?: return@Observer
            // For example, the first load asks for page 1, clears the list, adds its records and
            // moves pageNum to 2; a load-more then asks for page 2 and appends.
            if (pageNum == 1) {
                members.clear()
            }
            pageNum++
            members.addAll(data.records)
            adapter.notifyDataSetChanged()
        })
        viewModel.getTeamList(pageNum, type)
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        pageNum = 1
        viewModel.getTeamList(pageNum, type)
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        // No reset here: pageNum already points past the last page received.
        viewModel.getTeamList(pageNum, type)
    }
}
