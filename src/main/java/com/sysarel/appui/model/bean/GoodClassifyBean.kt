/*
 * Pairs a goods category id with its name.
 */
package com.sysarel.appui.model.bean

data class GoodClassifyBean(val classifyId: String, val classifyName: String)
