/*
 * Holds one coin holding with its amount and its price in RMB and USDT.
 */
package com.sysarel.appui.network.entity

data class CoinAssetBean(val chinaName: String?, val logo: String?, val coinNum: Double, val rmbPrice: Double, val usdtPrice: Double)
