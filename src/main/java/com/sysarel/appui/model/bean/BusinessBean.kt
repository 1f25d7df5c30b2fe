/*
 * Serializable data holder; every field has a default, so a no-argument constructor also exists.
 */
package com.sysarel.appui.model.bean

import java.io.Serializable

data class BusinessBean(
    val shopId: String? = null,
    val shopName: String = "",
    val shopLogo: String? = null,
    val shopAddress: String? = null,
    val saleMaxNum: Int = 0
) : Serializable
