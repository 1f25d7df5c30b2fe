/*
 * Holds an uploaded image's name, URL and tag, all three non-null.
 */
package com.sysarel.appui.network.entity

data class UploadImageBean(val name: String, val url: String, val tag: String)
