/*
 * Lays out two text views in a row; the left one is set once from android:text in XML.
 */
package com.sysarel.appui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.sysarel.appui.kotlinutil.dp

/**
 * A settings row: android:text on the left, a value on the right.
 */
class SettingBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val leftView = TextView(context)
    private val rightView = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(15.dp, 12.dp, 15.dp, 12.dp)
        // Index 0 is android:text, the only attribute asked for.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        leftView.text = a.getText(0)
        a.recycle()
        // Width 0 with weight 1 makes the left view fill the leftover space, so the right one sits
        // at the end.
        addView(leftView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightView)
    }

    fun setRightText(text: CharSequence?) {
        rightView.text = text
    }
}
