/*
 * Submits trueName, customerCard and returnUrl through pushAuth, with the cached token first.
 */
package com.sysarel.appui.ui.viewmodel

import com.sysarel.appui.client.Client
import com.sysarel.library.utils.PreferenceCache

/**
 * The return type is inferred from pushAuth, so callers get its result as is.
 */
suspend fun requestPushAuth(trueName: String,customerCard: String, returnUrl: String)= Client.create().pushAuth(PreferenceCache.getToken(), trueName, customerCard,returnUrl)
