/*
 * Holds one trade: its type, the mall and buyer names and head images, amount, price and creation
 * time.
 */
package com.sysarel.appui.model.bean

data class TradeRecordBean(
    val tradeId: String?,
    val tradeType: Int,
    val mallName: String?,
    val mallHead: String?,
    val buyName: String?,
    val buyHead: String?,
    val moneyNum: Double,
    val tradePrice: Double,
    val createTime: String?
)
