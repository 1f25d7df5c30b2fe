/*
 * Nests Record, one rate entry whose rateNum may be null.
 */
package com.sysarel.appui.network.entity

class RateListBean {
    data class Record(val remark: String?, val createTime: String?, val rateNum: Double?)
}
