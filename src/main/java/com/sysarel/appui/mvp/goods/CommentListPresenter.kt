/*
 * Loads one page of comments for a works id using the cached login token, then hands that page to
 * the view. The view is also given to http as its BaseView, so loading and failure reach the view
 * through that path.
 */
package com.sysarel.appui.mvp.goods

import com.sysarel.appui.app.ApiService
import com.sysarel.appui.app.bean.PageData
import com.sysarel.appui.client.Client
import com.sysarel.appui.client.http
import com.sysarel.appui.model.bean.CommentRecord
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.library.utils.PreferenceCache

class CommentListPresenter(private val view: CommentListContract.IView) {

    fun getCommentsData(worksId: String, pageNum: Int, pageSize: Int) {
        http(Client.create<ApiService>().getCommentsData(PreferenceCache.getToken(), worksId, pageNum, pageSize), view) {
            onSuccess<BaseBean<PageData<CommentRecord>>> {
                // A response whose data is null makes no call on the view at all.
                data?.let { view.onCommentsSuccess(it) }
            }
        }
    }
}
