/*
 * Builds the goods home screen: an auto-playing banner carousel and a two-column category grid,
 * both fed by LiveData from GoodViewModel. initView attaches the category adapter. initData
 * registers the observers and asks for banners. onResume starts autoplay and asks again for
 * categories or banners while their local copies are still empty, and onPause stops autoplay.
 * Tapping a category, a banner or the search area opens another activity.
 */
package com.sysarel.appui.ui.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.model.bean.GoodClassifyBean
import com.sysarel.appui.network.entity.BannerBean
import com.sysarel.appui.ui.activity.GoodDetailActivity
import com.sysarel.appui.ui.activity.OptimizationListActivity
import com.sysarel.appui.ui.activity.SearchShopActivity
import com.sysarel.appui.ui.adapter.ClassifyHomeAdapter
import com.sysarel.appui.ui.viewmodel.GoodViewModel
import com.sysarel.appui.utils.ImageLoaderUtil
import com.sysarel.library.utils.IntentUtils
import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import kotlinx.android.synthetic.main.fragment_goods_home.view.*
import kotlinx.android.synthetic.main.item_home_page_banner.view.*

class GoodsHomeFragment : BaseVMFragment<GoodViewModel>() {

    private val bannerInfos: MutableList<SimpleBannerInfo> = mutableListOf()


    // A copy of the latest banner data; onResume only checks whether it is empty to decide whether
    // to fetch again.
    val banners = mutableListOf<BannerBean>()

    // The backing list of classifyAdapter, refilled in place by the observer in initData.
    private val categoryTitles = mutableListOf<GoodClassifyBean>()
    private val classifyAdapter by lazy {
        ClassifyHomeAdapter(categoryTitles)
    }

    override fun getLayoutRes(): Int = R.layout.fragment_goods_home

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        requireView().categories.layoutManager = GridLayoutManager(context, 2)
        requireView().categories.adapter = classifyAdapter
        // The position indexes categoryTitles to get the name and id passed to the list screen.
        classifyAdapter.setOnItemClickListener { adapter, view, position ->
            OptimizationListActivity.intent(context!!, categoryTitles[position].classifyName, categoryTitles[position].classifyId)
        }


    }

    override fun initData() {
        super.initData()

        // Tied to this fragment's lifecycle; clear followed by addAll replaces the content rather
        // than adding to it.
        viewModel.goodClassifyList.observe(this, Observer {
            categoryTitles.clear()
            categoryTitles.addAll(it)
            classifyAdapter.notifyDataSetChanged()
        })

        viewModel.bannerListData.observe(this, Observer {
            banners.clear()
            banners.addAll(it)
            // Builds one SimpleBannerInfo per banner, using its bannerImage as the URL and keeping
            // the same order, so carousel index i matches it[i].
            val infos = mutableListOf<SimpleBannerInfo>()
            mutableListOf<String?>().apply {
                addAll(it.let {
                    val urls = mutableListOf<String?>()
                    it.forEach { s ->
                        urls.add(s.bannerImage)
                    }
                    urls
                })
            }.toMutableList().forEach { s ->
                infos.add(object : SimpleBannerInfo() {
                    override fun getXBannerUrl(): Any? = s
                })
            }
            requireView().good_banner.setBannerData(R.layout.item_home_page_banner, infos)
            // Index i reads the list captured by this observer call. bannerType 2 opens goods
            // detail with typePosition, while type 1 and any other value do nothing.
            requireView().good_banner.setOnItemClickListener { banner, item, view, i ->
                run {
                    val bannerBean = it[i]
                    bannerBean?.let {
                        when (it.bannerType) {
                            1 -> {
                            }
                            2 -> {
                                context?.let { context ->
                                    GoodDetailActivity.intent(context, it.typePosition)
                                }
                            }
                        }
                    }
                }

            }
            // Loads infos[i]'s URL into the item's image view, passing an empty string when the
            // URL is null.
            requireView().good_banner.loadImage { banner, item, view, i ->
                ImageLoaderUtil.getInstance()
                    .loadImage(
                        context,
                        (infos[i].xBannerUrl?.toString() ?: ""),
                        view.iv
                    )
            }

        })
        // Results arrive through the bannerListData observer, which must be registered above
        // before this request.
        viewModel.getBannerList(1)
    }

    override fun onResume() {
        super.onResume()
        requireView().good_banner.startAutoPlay()

        // Categories are only requested here, so they load on the first resume and again on any
        // later resume while the list is still empty.
        if (categoryTitles.size == 0) {
            viewModel.getClassifyList("0")
        }
        if (banners.size == 0) {
            viewModel.getBannerList(1)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with startAutoPlay in onResume, so the carousel only scrolls while the fragment
        // is resumed.
        requireView().good_banner.stopAutoPlay()
    }

    override fun setListener() {
        requireView().titlebar.setListener { v, action, extra ->
        }
        requireView().layout_search click {
            IntentUtils.startActivity(SearchShopActivity::class.java)
        }
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle.
         */
        fun newInstance(): GoodsHomeFragment =
                GoodsHomeFragment().apply {
                    arguments = Bundle()
                }
    }
}
