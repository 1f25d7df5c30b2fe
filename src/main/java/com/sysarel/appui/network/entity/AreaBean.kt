/*
 * Pairs a numeric area id with its name.
 */
package com.sysarel.appui.network.entity

data class AreaBean(val areaId: Int, val areaName: String?)
