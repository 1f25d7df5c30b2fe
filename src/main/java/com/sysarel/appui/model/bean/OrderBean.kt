/*
 * Holds one order with its shop, total, status and goods lines (Details).
 */
package com.sysarel.appui.model.bean

data class OrderBean(
    val orderId: String?,
    val shopName: String?,
    val totalPrice: Double,
    val orderStatus: Int,
    val logisticsNum: String?,
    val detailsList: MutableList<Details>?
)
