/*
 * Holds one side menu entry of MainActivity: a drawable resource id and a name.
 */
package com.sysarel.appui.network.entity

data class MenuItemBean(val icon: Int, val name: String)
