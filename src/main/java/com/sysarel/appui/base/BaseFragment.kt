/*
 * Base fragment that inflates getLayoutRes without attaching it to the container. In onViewCreated
 * it calls initObject before setListener, so listeners can use objects prepared there. Both hooks
 * run again each time the view is recreated.
 */
package com.sysarel.appui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * initObject and setListener run once the layout's view exists.
 */
abstract class BaseFragment : Fragment() {
    abstract fun getLayoutRes(): Int

    abstract fun initObject()

    abstract fun setListener()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObject()
        setListener()
    }
}
