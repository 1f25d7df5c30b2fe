package com.netease.nim.zjdsp.session

import android.content.Context
import com.netease.nim.uikit.api.NimUIKit

object SessionHelper {
    /**
     * Opens the IM's one-to-one chat with account.
     */
    fun startP2PSession(context: Context, account: String) {
        NimUIKit.startP2PSession(context, account)
    }
}
