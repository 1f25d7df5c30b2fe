/*
 * Runs the goods search through SearchModel and delivers the parsed GoodListBean to the attached
 * SearchView. Because http needs a BaseView, an adapter object forwards its loading and failure
 * calls to SearchView with a null tag and a null message.
 */
package com.sysarel.appui.presenter

import com.sysarel.appui.client.http
import com.sysarel.appui.model.SearchModel
import com.sysarel.appui.model.bean.GoodListBean
import com.sysarel.appui.mvp.BaseView
import com.sysarel.appui.mvpview.SearchView
import com.sysarel.mvplib.presenter.BasePresenter

class SearchPresenter : BasePresenter<SearchView, SearchModel>() {
    private val model = SearchModel()

    // 把 http{} 的加载与失败回调转给 SearchView
    private val baseView = object : BaseView {
        // view is null when no SearchView is attached, so each forward uses ?. and does nothing in
        // that case.
        override fun showLoading() { view?.showLoading(null) }
        override fun hideLoading() { view?.hideLoading(null) }
        override fun onFailure() { view?.onErrorMsg(null, null) }
    }

    fun getGoodListData(goodsName: String, pageNum: Int, shopId: String) {
        http(model.getGoodListData(goodsName, pageNum, shopId), baseView) {
            onSuccess<GoodListBean> {
                // The whole response is parsed as GoodListBean, so this goes to the view as it is,
                // with no BaseBean unwrapping.
                view?.onGoodsResult(this)
            }
        }
    }
}
