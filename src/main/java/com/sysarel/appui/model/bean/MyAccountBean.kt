/*
 * Holds four account amounts, each as a Double.
 */
package com.sysarel.appui.model.bean

data class MyAccountBean(val rmbNum: Double, val coinNum: Double, val moneyNum: Double, val warrantCoin: Double)
