package com.netease.nim.zjdsp

import android.app.Application
import android.content.Context
import com.netease.LSMediaCapture.util.NimUIKit
import com.sysarel.appui.kotlinutil.init
import com.sysarel.library.LibApp

class NimApplication : Application() {

    companion object {
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        init()
        LibApp.getIns().init(this)
        NimUIKit.init(this)
    }
}
