/*
 * Holds one short video with its author, URLs and counters. flagFollow, flagLike and likeNum are
 * var, so they can change in place.
 */
package com.sysarel.appui.network.entity

import java.io.Serializable

data class ShootVideoBean(
    val worksId: String,
    val customerId: String,
    val customerHead: String?,
    val videoUrl: String?,
    val snapshotUrl: String?,
    var flagFollow: Int,
    var flagLike: Int,
    var likeNum: Int,
    val evaluateNum: Int,
    val applyStatus: Int
) : Serializable
