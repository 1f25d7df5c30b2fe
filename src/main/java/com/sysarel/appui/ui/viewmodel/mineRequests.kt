/*
 * Gives each MineViewModel request a suspend function that builds a Client, puts the stored token
 * first and forwards its own arguments in the same order. Return types are inferred from the
 * Client methods, so changing a Client signature changes these functions and their callers with no
 * edit here.
 */
package com.sysarel.appui.ui.viewmodel

import com.sysarel.appui.client.Client
import com.sysarel.library.utils.PreferenceCache

/**
 * MineViewModel 的请求，token 在调用时读取
 */
suspend fun requestModifyUserInfo(map: Map<String, String>) = Client.create().modifyUserInfo(PreferenceCache.getToken(), map)
suspend fun requestNodeList() = Client.create().nodeList(PreferenceCache.getToken())
suspend fun requestInterestMoney() = Client.create().interestMoney(PreferenceCache.getToken())
suspend fun requestRule(type: String) = Client.create().rule(PreferenceCache.getToken(), type)
suspend fun requestApplyNode(id: String, pwd: String) = Client.create().applyNode(PreferenceCache.getToken(), id, pwd)
/**
 * All five values are Strings, so a swapped argument order still compiles; keep it matching the
 * Client method.
 */
suspend fun requestAuthTruename(realName: String, idNumber: String, cardName: String, cardNum: String, cardAddress: String) =
    Client.create().authTruename(PreferenceCache.getToken(), realName, idNumber, cardName, cardNum, cardAddress)
suspend fun requestPayWay() = Client.create().payWay(PreferenceCache.getToken())
suspend fun requestHelpList() = Client.create().helpList(PreferenceCache.getToken())
/**
 * Takes a HashMap, not a Map like requestModifyUserInfo, so a caller holding a plain Map must copy
 * it first.
 */
suspend fun requestPushPayWay(map: HashMap<String, String>) = Client.create().pushPayWay(PreferenceCache.getToken(), map)
suspend fun requestMyTeam() = Client.create().myTeam(PreferenceCache.getToken())
suspend fun requestTeamList(pageNum: Int, type: Int) = Client.create().teamList(PreferenceCache.getToken(), pageNum, type)
suspend fun requestAddFeedback(content: String, type: Int, url: String) = Client.create().addFeedback(PreferenceCache.getToken(), content, type, url)
/**
 * Sends only the page number; unlike requestAssetRecords, no page size is passed.
 */
suspend fun requestFeedbackRecords(pageNum: Int) = Client.create().feedbackRecords(PreferenceCache.getToken(), pageNum)
suspend fun requestAgentInfo() = Client.create().agentInfo(PreferenceCache.getToken())
suspend fun requestPushCash(num: String, pwd: String) = Client.create().pushCash(PreferenceCache.getToken(), num, pwd)
suspend fun requestExchange(type: Int, num: String, phone: String, pwd: String) = Client.create().exchange(PreferenceCache.getToken(), type, num, phone, pwd)
/**
 * Same as requestExchange, except that a code goes where the phone number went.
 */
suspend fun requestExchangeCode(type: Int, num: String, code: String, pwd: String) = Client.create().exchangeCode(PreferenceCache.getToken(), type, num, code, pwd)
/**
 * The no-argument overload sends null as the address; the next one sends the given address.
 */
suspend fun requestCollectionInfo() = Client.create().collectionInfo(PreferenceCache.getToken(), null)
suspend fun requestCollectionInfo(address: String) = Client.create().collectionInfo(PreferenceCache.getToken(), address)
/**
 * The three strings go out in the order selStr, collectionRatio, ratio; both ratios are sent as
 * text, unparsed.
 */
suspend fun requestSaveCollectionStyle(selStr: String, collectionRatio: String, ratio: String) =
    Client.create().saveCollectionStyle(PreferenceCache.getToken(), selStr, collectionRatio, ratio)
suspend fun requestPayUrl() = Client.create().payUrl(PreferenceCache.getToken())
/**
 * Provinces, cities and areas are each fetched by one Int id; requestPutCityData then sends three
 * ids in province, city, area order.
 */
suspend fun requestProvinces(id: Int) = Client.create().provinces(PreferenceCache.getToken(), id)
suspend fun requestCities(id: Int) = Client.create().cities(PreferenceCache.getToken(), id)
suspend fun requestAreas(id: Int) = Client.create().areas(PreferenceCache.getToken(), id)
suspend fun requestPutCityData(provinceId: Int, citiesId: Int, areaId: Int) = Client.create().putCityData(PreferenceCache.getToken(), provinceId, citiesId, areaId)
suspend fun requestCurrentPartner() = Client.create().currentPartner(PreferenceCache.getToken())
suspend fun requestPartnerList() = Client.create().partnerList(PreferenceCache.getToken())
suspend fun requestPersonalGradeList() = Client.create().personalGradeList(PreferenceCache.getToken())
suspend fun requestMasterGradeList() = Client.create().masterGradeList(PreferenceCache.getToken())
