/*
 * Sets window placement in onCreate, which runs on the first show, so every subclass appears
 * pinned to the bottom with its height wrapping the content, styled by themeResId.
 */
package com.sysarel.appui.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

/**
 * A dialog at the bottom of the screen, full width.
 */
open class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
