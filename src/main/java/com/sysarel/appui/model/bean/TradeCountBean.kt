/*
 * Holds the current price in RMB and USDT plus a maximum and a minimum price.
 */
package com.sysarel.appui.model.bean

data class TradeCountBean(val nowRmbPrice: Double, val nowUsdtPrice: Double, val maxPrice: Double, val minPrice: Double)
