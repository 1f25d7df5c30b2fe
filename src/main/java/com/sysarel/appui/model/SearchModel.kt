/*
 * Creates a new ApiService proxy for each call and passes getGoodListData the cached token ahead
 * of the caller's arguments.
 */
package com.sysarel.appui.model

import com.sysarel.appui.app.ApiService
import com.sysarel.appui.client.Client
import com.sysarel.library.utils.PreferenceCache

class SearchModel {
    fun getGoodListData(goodsName: String, pageNum: Int, shopId: String) = Client.create<ApiService>().getGoodListData(PreferenceCache.getToken(), goodsName, pageNum, shopId)
}
