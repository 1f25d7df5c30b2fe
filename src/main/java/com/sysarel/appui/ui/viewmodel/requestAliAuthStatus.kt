/*
 * Calls getAliAuthStatus with the token PreferenceCache holds at call time.
 */
package com.sysarel.appui.ui.viewmodel

import com.sysarel.appui.client.Client
import com.sysarel.library.utils.PreferenceCache

suspend fun requestAliAuthStatus()= Client.create().getAliAuthStatus(PreferenceCache.getToken())
