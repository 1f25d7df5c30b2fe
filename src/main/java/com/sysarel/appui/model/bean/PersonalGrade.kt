/*
 * Holds a level name with two Double figures for that level.
 */
package com.sysarel.appui.model.bean

data class PersonalGrade(val levelName: String?, val salfPower: Double, val chargeRate: Double)
