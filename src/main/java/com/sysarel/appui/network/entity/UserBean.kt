/*
 * Holds one user's profile, counts and account flags as a mutable value object that Java
 * serialization can write and read.
 */
package com.sysarel.appui.network.entity

import java.io.Serializable

/**
 * Every property has a default, so UserBean() builds an empty instance. String fields default to
 * empty rather than null, but customerId is the only one declared non-null. The generated equals
 * and hashCode use all fields.
 */
data class UserBean(
        var fansNum: Int=0,
        var flagFollow: Int=0,
        var flagFriend: Int=0,
        var worksNum: Int=0,
        var areaId: String? ="",
        var areaName: String? ="",
        var beFollowNum: Int=0,
        var cityId: String? ="",
        var cityName: String? ="",
        var createTime: String? ="",
        var customerAge: Int=0,
        var customerHead: String? ="",
        var customerId: String="",
        var customerMessage: String? ="",
        var customerName: String? ="",
        var trueName: String? ="",
        var customerPhone: String? ="",
        var customerSex: Int=0,
        var flagAuth: Int=0,
        var followNum: Int=0,
        var inviteCode: String? ="",
        var likeNum: Int=0,
        var provinceId: String? ="",
        var provinceName: String? ="",
        var shopId: String? ="",
        var useMoney: String? ="",
        var experienceMoney: String? ="") : Serializable
