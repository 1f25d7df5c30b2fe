/*
 * Builds and shows an AlertDialog from the values set on the builder, with 取消 and 确定 as the
 * default button labels, and returns the shown dialog.
 */
package com.sysarel.appui.ui.widget.dialog

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

/**
 * A message with a cancel and a confirm button; either button closes the dialog and then tells
 * the listener.
 */
class MessageDialog {
    interface OnListener : MessageDialogListener

    class Builder(private val activity: FragmentActivity?) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var cancel: CharSequence = "取消"
        private var confirm: CharSequence = "确定"
        private var listener: OnListener? = null

        fun setTitle(title: CharSequence): Builder = apply { this.title = title }

        fun setMessage(message: CharSequence): Builder = apply { this.message = message }

        fun setCancel(cancel: CharSequence): Builder = apply { this.cancel = cancel }

        fun setConfirm(confirm: CharSequence): Builder = apply { this.confirm = confirm }

        fun setListener(listener: OnListener): Builder = apply { this.listener = listener }

        fun show(): AlertDialog {
            // lateinit lets the button callbacks name the dialog that show() returns; clicks come
            // only after it is assigned.
            lateinit var dialog: AlertDialog
            // A null activity throws here.
            dialog = AlertDialog.Builder(activity!!)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancel) { _, _ -> listener?.onCancel(dialog) }
                .setPositiveButton(confirm) { _, _ -> listener?.onConfirm(dialog) }
                .show()
            // The caller gets the dialog already showing, for instance to dismiss it later.
            return dialog
        }
    }
}
