/*
 * Groups one shop's cart entries with a mutable select flag; Serializable, so a list can go in one
 * Intent extra.
 */
package com.sysarel.appui.model.bean

import java.io.Serializable

data class ShopCarBean(
    val shopName: String?,
    var select: Boolean,
    val cars: MutableList<GoodCarBean>
) : Serializable
