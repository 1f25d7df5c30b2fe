/*
 * Immutable data holder with seven nullable string fields, such as token and phone.
 */
package com.sysarel.appui.app.bean

data class LoginBean(
    val token: String?,
    val customerId: String?,
    val accId: String?,
    val phone: String?,
    val shopId: String?,
    val imToken: String?,
    val vodAccId: String?
)
