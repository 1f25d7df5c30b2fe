package com.sysarel.appui.mvp

/**
 * What every MVP view offers its presenter.
 */
interface BaseView {
    fun showLoading()
    fun hideLoading()
    fun onFailure()
}
