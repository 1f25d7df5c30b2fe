/*
 * Holds one live room: its ids, the customer head image, the pull stream URL and the cover.
 */
package com.sysarel.appui.mvp

data class LiveVideoBean(val liveId: String, val customerId: String, val customerHead: String?, val pullUrl: String?, val liveCover: String?)
