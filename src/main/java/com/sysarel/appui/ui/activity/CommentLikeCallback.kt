package com.sysarel.appui.ui.activity

import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.mvp.BaseBean

/**
 * 点赞回调
 */
class CommentLikeCallback constructor(private val activity: PersonalVideosActivity, private val position: Int): Function1<BaseBean<Any>, Unit> {
    /**
     * Runs after the like request succeeds. It flips flagLike of commentDataList[position] and
     * redraws that row of the comment list.
     */
    override fun invoke(baseBean: BaseBean<Any>) {
        val comment = activity.commentDataList[position]
        comment.flagLike = if (comment.flagLike > 0) 0 else 1
        activity.commentAdapter.notifyItemChanged(position)
        toast(baseBean.msg)
    }
}
