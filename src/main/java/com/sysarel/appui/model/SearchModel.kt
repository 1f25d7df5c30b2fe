package com.sysarel.appui.model

import com.sysarel.appui.app.ApiService
import com.sysarel.appui.client.Client
import com.sysarel.library.utils.PreferenceCache

class SearchModel {
    fun getGoodListData(goodsName: String) = Client.create<ApiService>().getGoodListData(PreferenceCache.getToken(), goodsName)
}
