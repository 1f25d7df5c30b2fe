/*
 * Fetches one page of asset records for id, authorised by the cached token.
 */
package com.sysarel.appui.ui.viewmodel

import com.sysarel.appui.client.Client
import com.sysarel.library.utils.PreferenceCache

/**
 * Page size is fixed at 30 and pageNum is forwarded unchanged.
 */
suspend fun requestAssetRecords(id:String,pageNum:Int)= Client.create().getAssetRrecords(PreferenceCache.getToken(),id,pageNum,30)
