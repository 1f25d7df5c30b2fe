/*
 * Binds each CommentRecord into a works_comment_adapter_item row and makes the like count tappable
 * through the adapter's child click listener.
 */
package com.sysarel.appui.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.loadHeadImg
import com.sysarel.appui.model.bean.CommentRecord

/**
 * 作品评论: head, name, text, time and like count; the like count (selected when liked) goes to
 * the item child click listener.
 */
class WorksCommentAdapter(data: MutableList<CommentRecord>) :
    BaseQuickAdapter<CommentRecord, BaseViewHolder>(R.layout.works_comment_adapter_item, data) {
    override fun convert(helper: BaseViewHolder, item: CommentRecord) {
        // The commenter's head image is loaded with loadHeadImg into iv_comment_head.
        helper.getView<ImageView>(R.id.iv_comment_head).loadHeadImg(item.customerHead)
        helper.setText(R.id.tv_comment_name, item.customerName)
            .setText(R.id.tv_comment_content, item.comment)
            .setText(R.id.tv_comment_time, item.createTime)
            .setText(R.id.tv_comment_like, item.likeNum.toString())
            .addOnClickListener(R.id.tv_comment_like)
        // Any positive flagLike counts as liked. Rows are recycled, so the selection is reset on
        // every bind.
        helper.getView<View>(R.id.tv_comment_like).isSelected = item.flagLike > 0
    }
}
