package com.sysarel.appui.ui.widget.loader

import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDialog

/**
 * A small loading dialog with a spinner. Showing an already showing dialog, or dismissing a
 * hidden or null one, does nothing.
 */
object LatteLoader {
    @JvmStatic
    fun getLoading(context: Context?): AppCompatDialog {
        val dialog = AppCompatDialog(context!!)
        dialog.setContentView(ProgressBar(context))
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    @JvmStatic
    fun showLoading(dialog: AppCompatDialog?) {
        if (dialog != null && !dialog.isShowing) dialog.show()
    }

    @JvmStatic
    fun dismissLoading(dialog: AppCompatDialog?) {
        if (dialog != null && dialog.isShowing) dialog.dismiss()
    }
}
