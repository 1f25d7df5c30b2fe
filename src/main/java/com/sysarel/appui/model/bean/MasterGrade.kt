/*
 * Holds one grade row; MasterGradeActivity shows levelStar as "V" plus the number.
 */
package com.sysarel.appui.model.bean

data class MasterGrade(val levelName: String?, val levelStar: Int)
