/*
 * Wraps one ShootVideoBean in a lateinit property; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.sysarel.appui.network.entity

import java.io.Serializable

class HomeVideoBean : Serializable {
    lateinit var videoBean: ShootVideoBean
}
