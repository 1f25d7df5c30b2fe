/*
 * Fragment that only supplies the interaction-user layout, with empty object setup and listener
 * hooks.
 */
package com.sysarel.appui.ui.live

import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseFragment

class InterateFragment:BaseFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.fragment_interaction_user
    }

    override fun initObject() {

    }

    override fun setListener() {

    }
}
