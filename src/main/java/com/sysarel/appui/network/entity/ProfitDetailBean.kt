/*
 * Nests Record, one profit entry with time, amount, remark and source code.
 */
package com.sysarel.appui.network.entity

class ProfitDetailBean {
    data class Record(val createTime: String?, val profitMoney: Double, val profitRemark: String?, val sourceInviteCode: String?)
}
