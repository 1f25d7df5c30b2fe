/*
 * Mutable holder for a list of records of type T and three counters, each empty or zero by
 * default.
 */
package com.sysarel.appui.app.bean

class PageData<T> {
    var records: MutableList<T> = mutableListOf()
    var total: Int = 0
    var pages: Int = 0
    var current: Int = 0
}
