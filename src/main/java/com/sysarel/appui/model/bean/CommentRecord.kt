/*
 * Data holder whose flagLike and likeNum are var, so they can change in place.
 */
package com.sysarel.appui.model.bean

data class CommentRecord(
    val commentId: String,
    val customerHead: String?,
    val customerName: String?,
    val comment: String?,
    val createTime: String?,
    var flagLike: Int,
    var likeNum: Int
)
