package com.sysarel.appui.ui.viewmodel

import com.sysarel.appui.base.BaseViewModel

/**
 * For screens that make no requests.
 */
class NoViewModel : BaseViewModel()
