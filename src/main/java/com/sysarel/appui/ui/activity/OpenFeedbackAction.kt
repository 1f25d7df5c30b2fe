/*
 * Callable object that opens FeedbackActivity through IntentUtils each time it is invoked.
 */
package com.sysarel.appui.ui.activity

import com.sysarel.library.utils.IntentUtils

internal object OpenFeedbackAction : () -> Unit {
    override fun invoke() {
        IntentUtils.startActivity(FeedbackActivity::class.java)
    }

}
