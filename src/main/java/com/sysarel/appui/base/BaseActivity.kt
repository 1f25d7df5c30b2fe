/*
 * Base activity that sets the layout from getLayoutResId in onCreate and then calls initData, so
 * the views already exist when initData runs.
 */
package com.sysarel.appui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutResId(): Int

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        initData()
    }
}
