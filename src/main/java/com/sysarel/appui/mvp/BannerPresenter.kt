/*
 * Requests the banner list for a given type using the saved token, and passes it to the view.
 */
package com.sysarel.appui.mvp

import com.sysarel.appui.app.ApiService
import com.sysarel.appui.client.Client
import com.sysarel.appui.client.http
import com.sysarel.appui.network.entity.BannerBean
import com.sysarel.library.utils.PreferenceCache

class BannerPresenter(private val view: BannerContact.IView) {

    fun getBannerData(type: Int) {
        // The view must also be a BaseView, or this cast throws ClassCastException before any
        // request is made.
        http(Client.create<ApiService>().getBannerListData(PreferenceCache.getToken(), type), view as BaseView) {
            onSuccess<BaseBean<List<BannerBean>?>> {
                view.onBannerSuccess(data ?: arrayListOf())

            }

        }
    }
}
