/*
 * Calls beforeAuth via Client.create(), passing the token read from PreferenceCache.
 */
package com.sysarel.appui.ui.viewmodel

import com.sysarel.appui.client.Client
import com.sysarel.library.utils.PreferenceCache

suspend fun requestBeforeAuth() = Client.create().beforeAuth(PreferenceCache.getToken())
