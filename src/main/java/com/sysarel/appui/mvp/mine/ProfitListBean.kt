/*
 * Holds one profit entry: time, amount, remark and source invite code.
 */
package com.sysarel.appui.mvp.mine

data class ProfitListBean(val createTime: String?, val profitMoney: Double, val profitRemark: String?, val sourceInviteCode: String?)
