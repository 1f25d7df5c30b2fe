/*
 * Declares the view callback that receives a loaded banner list.
 */
package com.sysarel.appui.mvp

import com.sysarel.appui.network.entity.BannerBean

interface BannerContact {
    interface IView {
        fun onBannerSuccess(list: List<BannerBean>)
    }
}
