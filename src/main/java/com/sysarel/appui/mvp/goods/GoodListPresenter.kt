/*
 * Requests one page of goods, filtered by category, name and partition, and tells the view the
 * records and whether a further page exists.
 */
package com.sysarel.appui.mvp.goods

import com.sysarel.appui.app.ApiService
import com.sysarel.appui.app.bean.PageData
import com.sysarel.appui.client.Client
import com.sysarel.appui.client.http
import com.sysarel.appui.model.bean.GoodBean
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.library.utils.PreferenceCache

class GoodListPresenter(private val view: GoodListContract.IView) {

    fun getGoodsData(pageNo: Int, classifyId: String?, goodsName: String?, partitionId: String?) {
        // The page size is fixed at 30 for every request; the token comes from PreferenceCache.
        http(Client.create<ApiService>().getGoodsData(PreferenceCache.getToken(), pageNo, 30, classifyId, goodsName, partitionId), view) {
            onSuccess<BaseBean<PageData<GoodBean>>> {
                // A next page exists only when pages is positive and current is below it: current
                // 2 of 3 pages gives true, 3 of 3 gives false; null data gives null records and
                // false.
                view.onGoodListSuccess(data?.records, data?.run { pages > 0 && current < pages } ?: false)
            }
        }
    }
}
