/*
 * Nests Record, one recharge bill with time, name and an int status.
 */
package com.sysarel.appui.network.entity

class ReChargeBillBean {
    data class Record(val createTime: String?, val billName: String?, val rechargeStatus: Int)
}
