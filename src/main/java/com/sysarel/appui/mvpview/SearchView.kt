/*
 * Declares the search screen callbacks; each loading and error hook takes a tag, and
 * SearchPresenter passes null for it.
 */
package com.sysarel.appui.mvpview

import com.sysarel.appui.model.bean.GoodListBean
import com.sysarel.appui.model.bean.SearchBean

interface SearchView {
    fun onGoodsResult(result: GoodListBean?)
    fun onGoodsTypeResult(result: SearchBean?)
    fun showLoading(tag: String?)
    fun hideLoading(tag: String?)
    fun onErrorMsg(tag: String?, msg: String?)
}
