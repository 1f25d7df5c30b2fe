/*
 * Holds one line of a shopping cart, serializable so it can be passed between screens in an Intent
 * or Bundle.
 */
package com.sysarel.appui.model.bean

import java.io.Serializable

/**
 * Only goodsNum, isSelect and productType can change after construction; goodsFreight defaults to
 * 0.00 and isSelect to false.
 */
data class GoodCarBean(
    val shopId: String,
    val goodsId: String,
    val goodsImg: String,
    val goodsName: String,
    var goodsNum: Int,
    val goodsPrice: Double,
    val combinationId: String,
    val kinds:String,
    val goodsCost: Double,
    val goodsFreight: Double = 0.00,
    val carId: String?,
    val createTime: String?,
    val createUser: String?,
    val customerId: String?,
    val delFlag: Int?,
    val remark: String?,
    val searchValue: String?,
    val updateTime: String?,
    val updateUser: String?,
    var isSelect: Boolean = false,
    var productType: Int
) : Serializable
