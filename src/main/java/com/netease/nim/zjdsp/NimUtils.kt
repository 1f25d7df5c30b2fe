package com.netease.nim.zjdsp

import android.content.pm.PackageManager
import com.sysarel.appui.kotlinutil.appContext

object NimUtils {
    /**
     * The manifest meta-data "com.netease.nim.appKey"; "" when it is not set.
     */
    fun readAppKey(): String {
        val info = appContext.packageManager.getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("com.netease.nim.appKey") ?: ""
    }
}
