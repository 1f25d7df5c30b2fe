package com.sysarel.mvplib.presenter

/**
 * BaseRefreshFragment attaches its view after createPresenter() and detaches it in onDestroyView.
 */
abstract class BasePresenter<V, M> {
    var view: V? = null
        private set

    fun attachView(view: V) {
        this.view = view
    }

    fun detachView() {
        view = null
    }
}
