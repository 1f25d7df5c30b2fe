/*
 * Declares the goods list view: it receives a page of goods and whether another page follows.
 */
package com.sysarel.appui.mvp.goods

import com.sysarel.appui.model.bean.GoodBean
import com.sysarel.appui.mvp.BaseView

interface GoodListContract {
    interface IView : BaseView {
        fun onGoodListSuccess(list: MutableList<GoodBean>?, hasNextpage: Boolean)
    }
}
