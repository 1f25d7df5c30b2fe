/*
 * Holds one immutable record of agent, anchor, customer and level details plus numeric team
 * totals, with value equality and copy supplied by the data class.
 */
package com.sysarel.appui.model.bean

/**
 * All twenty-four properties are non-null with no defaults, so every value must be given at
 * construction.
 */
data class MyTeamCountBean(
    val agentAreaName:String,
    val agentId:String,
    val agentName:String,
    val agentPower:Double,
    val agentStar:Int,
    val anchorId:String,
    val anchorName:String,
    val anchorStar:Int,
    val areaId:String,
    val customerHead:String,
    val customerId:String,
    val customerName:String,
    val customerPhone:String,
    val levelId:String,
    val levelName:String,
    val levelStar:Int,
    val salfPower:Double,
    val maxPower:Double,
    val minPower:Double,
    val salfAuthNum:Int,
    val salfNum:Int,
    val teamAuthNum:Int,
    val teamNum:Int,
    val teamPower:Double
)
