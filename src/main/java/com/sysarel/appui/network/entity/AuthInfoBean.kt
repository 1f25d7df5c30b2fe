/*
 * Holds one authentication record: the customer and real name, card number, status and delete
 * flags, audit times and users, and a version number.
 */
package com.sysarel.appui.network.entity

/**
 * Every property is declared non-null, including params, which is typed Any.
 */
data class AuthInfoBean(
        val authId: String,
        val authResponse: String,
        val authStatus: Int,
        val cardNum: String,
        val certifyId: String,
        val createTime: String,
        val createUser: String,
        val customerId: String,
        val customerName: String,
        val customerPhone: String,
        val delFlag: Int,
        val params: Any,
        val realName: String,
        val remark: String,
        val searchValue: String,
        val updateTime: String,
        val updateUser: String,
        val version: Int
)
