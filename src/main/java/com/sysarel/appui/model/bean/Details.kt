/*
 * Holds one goods line of an order: image, name, kinds, count and price.
 */
package com.sysarel.appui.model.bean

data class Details(val goodsImg: String?, val goodsName: String?, val kinds: String?, val goodsNum: Int, val goodsPrice: Double)
