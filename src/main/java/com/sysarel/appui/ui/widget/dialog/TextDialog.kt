/*
 * Wraps the given list in an adapter whose row count comes from the list but whose row text comes
 * from the listener. It shows that adapter in an AlertDialog and then sets the window to full
 * width and the chosen height.
 */
package com.sysarel.appui.ui.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sysarel.appui.kotlinutil.dp

/**
 * A list to pick one entry from; the listener fills each row's text. Picking or cancelling
 * closes the dialog and then tells the listener.
 */
class TextDialog {
    interface OnListener {
        fun onItemData(textView: TextView?, position: Int)

        fun onSelected(dialog: Dialog?, position: Int)

        fun onCancel(dialog: Dialog?)
    }

    class Builder(private val activity: Activity) {
        /**
         * Items may be of any type; the adapter only counts them.
         */
        private var list: List<*> = emptyList<Any>()
        private var cancel: CharSequence = "取消"
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var listener: OnListener? = null

        fun setList(list: List<*>): Builder = apply { this.list = list }

        fun setCancel(cancel: CharSequence): Builder = apply { this.cancel = cancel }

        /** Height of the dialog in px. */
        fun setHeight(height: Int): Builder = apply { this.height = height }

        fun setListener(listener: OnListener): Builder = apply { this.listener = listener }

        fun show(): AlertDialog {
            val adapter = object : BaseAdapter() {
                override fun getCount() = list.size
                override fun getItem(position: Int) = list[position]
                override fun getItemId(position: Int) = position.toLong()
                override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                    // A recycled row keeps the text it had, so onItemData must set the text every
                    // time; padding is set only when a row is created.
                    val textView = convertView as TextView? ?: TextView(activity).apply { setPadding(20.dp, 12.dp, 20.dp, 12.dp) }
                    listener?.onItemData(textView, position)
                    return textView
                }
            }
            // Declared before assignment so the item and button callbacks can pass the dialog that
            // show() returns.
            lateinit var dialog: AlertDialog
            dialog = AlertDialog.Builder(activity)
                .setAdapter(adapter) { _, which -> listener?.onSelected(dialog, which) }
                .setNegativeButton(cancel) { _, _ -> listener?.onCancel(dialog) }
                .show()
            // The window is set after show(); with setHeight(600) the dialog is 600 px tall
            // however long the list is.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
            return dialog
        }
    }
}
