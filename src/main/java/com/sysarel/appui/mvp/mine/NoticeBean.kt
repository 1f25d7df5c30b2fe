/*
 * Holds the text of one notice.
 */
package com.sysarel.appui.mvp.mine

data class NoticeBean(val noticeContext: String)
