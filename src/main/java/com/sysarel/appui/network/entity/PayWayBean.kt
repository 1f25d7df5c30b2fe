/*
 * Pairs a payment type number with its account text.
 */
package com.sysarel.appui.network.entity

data class PayWayBean(val payType: Int, val payAccount: String?)
