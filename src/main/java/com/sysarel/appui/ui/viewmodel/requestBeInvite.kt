/*
 * Calls getBeInviteCode via Client.create(), passing the token read from PreferenceCache.
 */
package com.sysarel.appui.ui.viewmodel

import com.sysarel.appui.client.Client
import com.sysarel.library.utils.PreferenceCache

suspend fun requestBeInvite()= Client.create().getBeInviteCode(PreferenceCache.getToken())
