/*
 * Hosts the four main tabs in a ViewPager and a side menu in a drawer. setUserSummary stores the
 * place and auth flag here and pushes the place into the merchant list tab, which is held in a
 * field. onDrawerLayout opens the menu drawer.
 */
package com.sysarel.appui.ui.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.network.entity.MenuItemBean
import com.sysarel.appui.ui.adapter.BaseFragmentAdapter
import com.sysarel.appui.ui.fragment.BusinessListFragment
import com.sysarel.appui.ui.fragment.GoodsHomeFragment
import com.sysarel.appui.ui.fragment.HomeTabFragment
import com.sysarel.appui.ui.fragment.MineFragment
import com.sysarel.appui.ui.helper.MainMenuUtil
import com.sysarel.appui.ui.viewmodel.NoViewModel
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 首页：底部四个标签，侧边菜单
 */
class MainActivity : BaseVMActivity<NoViewModel>() {
    /**
     * The user's place and verification state, set by MineFragment once the user info arrives.
     */
    var province: String? = null
    var city: String? = null
    var flagAuth: Int? = null

    // Kept in a field, unlike the other tabs, so setUserSummary can reach this same instance.
    private val businessListFragment = BusinessListFragment.newInstance(0)

    override fun getLayoutResId() = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        // The list order sets the tab order, from index 0 (home) to 3 (mine), and matches the four
        // titles by position.
        val fragments = mutableListOf<Fragment>(
            HomeTabFragment.newInstance(),
            GoodsHomeFragment.newInstance(),
            businessListFragment,
            MineFragment.newFragment()
        )
        viewpager.adapter = BaseFragmentAdapter(supportFragmentManager, fragments, mutableListOf("首页", "商城", "商家", "我的"))
        // All four tabs stay alive, so MineFragment can hand the place to the merchant list.
        viewpager.offscreenPageLimit = fragments.size - 1
        tabs.setupWithViewPager(viewpager)

        // The menu adapter shows MainMenuUtil.menuList directly; each row sets the icon resource
        // and the name.
        val menuAdapter = object : BaseQuickAdapter<MenuItemBean, BaseViewHolder>(R.layout.item_main_menu, MainMenuUtil.menuList) {
            override fun convert(helper: BaseViewHolder, item: MenuItemBean) {
                helper.getView<ImageView>(R.id.iv_icon).setImageResource(item.icon)
                helper.setText(R.id.tv_name, item.name)
            }
        }
        // Row positions index MainMenuUtil.menuList, the same list the adapter shows, and each
        // click passes that position with this activity.
        menuAdapter.setOnItemClickListener { _, _, position ->
            MainMenuUtil.clickItemMenu(this, position)
        }
        rv_menu.layoutManager = LinearLayoutManager(this)
        rv_menu.adapter = menuAdapter
    }

    override fun initData() {
    }

    // flagAuth arrives as a non-null Int, but the field is nullable and stays null until the first
    // call.
    fun setUserSummary(province: String?, city: String?, flagAuth: Int) {
        this.province = province
        this.city = city
        this.flagAuth = flagAuth
        // Only the place is forwarded to the fragment; flagAuth stays in this activity.
        businessListFragment.initLocation(province, city)
    }

    fun onDrawerLayout() {
        // Opens the drawer from the start edge, which is the left side in left-to-right layouts.
        drawerLayout.openDrawer(GravityCompat.START)
    }
}
