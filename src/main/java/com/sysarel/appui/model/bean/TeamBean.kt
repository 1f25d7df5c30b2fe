/*
 * Holds one team member row: head image, name, stars, creation time and power figures.
 */
package com.sysarel.appui.model.bean

data class TeamBean(
    val customerHead: String?,
    val customerName: String?,
    val levelStar: Int,
    val createTime: String?,
    val salfPower: Double,
    val teamPower: Double,
    val salfAuthNum: Int
)
