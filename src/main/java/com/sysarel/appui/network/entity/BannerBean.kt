/*
 * Holds one banner: an image, an int type and a non-null position string.
 */
package com.sysarel.appui.network.entity

data class BannerBean(val bannerImage: String?, val bannerType: Int, val typePosition: String)
