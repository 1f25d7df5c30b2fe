/*
 * Shows one list dialog per step, each built by pick, and nests the steps in callbacks so that the
 * chosen province and city are still in scope when the area is chosen. The dialog field always
 * holds the step shown last.
 */
package com.sysarel.appui.ui.widget

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Picks a province, then one of its cities, then one of its areas. Cancel at any step closes the
 * dialog and tells the listener.
 */
class AddressDialog {
    interface OnListener {
        fun onSelected(dialog: Dialog?, province: String?, city: String?, area: String?)

        fun onCancel(dialog: Dialog?)
    }

    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var listener: OnListener? = null

        fun setTitle(title: CharSequence): Builder = apply { this.title = title }

        fun setListener(listener: OnListener): Builder = apply { this.listener = listener }

        fun show() {
            // AREAS is a linked map, so provinces and cities are listed in the order written;
            // getValue cannot fail, since each key comes from that same map.
            pick(AREAS.keys.toList()) { province ->
                val cities = AREAS.getValue(province)
                pick(cities.keys.toList()) { city ->
                    pick(cities.getValue(city)) { area -> listener?.onSelected(dialog, province, city, area) }
                }
            }
        }

        private var dialog: Dialog? = null

        private fun pick(items: List<String>, picked: (String) -> Unit) {
            dialog = AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items.toTypedArray()) { _, which -> picked(items[which]) }
                .setNegativeButton("取消") { _, _ -> listener?.onCancel(dialog) }
                .show()
        }
    }

    companion object {
        /**
         * A name can be both a province and a city, as with 北京市, which is its own only city.
         */
        private val AREAS = linkedMapOf(
            "广东省" to linkedMapOf("深圳市" to listOf("南山区", "福田区", "宝安区"), "广州市" to listOf("天河区", "越秀区")),
            "北京市" to linkedMapOf("北京市" to listOf("朝阳区", "海淀区")),
            "上海市" to linkedMapOf("上海市" to listOf("浦东新区", "徐汇区"))
        )
    }
}
