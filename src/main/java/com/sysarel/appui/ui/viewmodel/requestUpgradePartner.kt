/*
 * Sends agentId, areaId and payPass to upgradePartner after the cached token.
 */
package com.sysarel.appui.ui.viewmodel

import com.sysarel.appui.client.Client
import com.sysarel.library.utils.PreferenceCache

/**
 * Client.create() and getToken() run again on every call, so a changed token is picked up.
 */
suspend fun requestUpgradePartner(agentId: String, areaId: Int, payPass: String)= Client.create().upgradePartner(PreferenceCache.getToken(), agentId, areaId, payPass)
