/*
 * Holds one page of records with the total count, page count and current page.
 */
package com.sysarel.appui.mvp

class BaseListBean<T> {
    var records: MutableList<T>? = null
    var total: Int = 0
    var pages: Int = 0
    var current: Int = 0
}
