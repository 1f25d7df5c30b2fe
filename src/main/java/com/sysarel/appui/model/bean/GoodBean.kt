/*
 * Holds one goods item, the record type of the goods pages that GoodListPresenter passes to its
 * view. Serializable lets it be put into a Bundle or Intent extra.
 */
package com.sysarel.appui.model.bean

import java.io.Serializable

data class GoodBean(
    val goodsId: String,
    val goodsName: String?,
    val goodsImg: String?,
    val goodsPrice: Double,
    val goodsCost: Double,
    val goodsSale: Int,
    val partitionId: Int,
    val warrantCoin: String?,
    val insurancePrice: Double,
    val releaseStatus: Int,
    val height: Int,
    val combinationId: String?,
    val videoInfo: Any?
) : Serializable
