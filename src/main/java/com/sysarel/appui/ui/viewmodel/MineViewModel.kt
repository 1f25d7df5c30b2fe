/*
 * Holds the LiveData that the account, team, asset, payment, region, partner and grade screens
 * observe. Each public method passes two lambdas to the inherited launch: the first makes the
 * request, and the second gets the result as it and writes it into one holder. Observers are
 * notified only by that write. Some holders keep the whole BaseBean wrapper and others keep only
 * its data. Assigning .value is allowed only on the main thread, so launch must run the second
 * lambda there.
 */
package com.sysarel.appui.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.sysarel.appui.app.bean.PageData
import com.sysarel.appui.model.bean.AgentBean
import com.sysarel.appui.model.bean.AssetRecordBean
import com.sysarel.appui.model.bean.CollectionInfoBean
import com.sysarel.appui.model.bean.FeedbackRecordBean
import com.sysarel.appui.model.bean.MasterGrade
import com.sysarel.appui.model.bean.MyTeamCountBean
import com.sysarel.appui.model.bean.PersonalGrade
import com.sysarel.appui.model.bean.TeamBean
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.appui.network.entity.AreaBean
import com.sysarel.appui.network.entity.HelpData
import com.sysarel.appui.network.entity.NodeApplyBean
import com.sysarel.appui.network.entity.NodeBean
import com.sysarel.appui.network.entity.PayWayBean
import com.sysarel.appui.network.entity.RuleBean

import java.util.ArrayList
import java.util.HashMap

class MineViewModel : CommonViewModel() {

    /**
     * Gets only the data unwrapped from the response, so a missing response or missing data is
     * published as null.
     */
    val nodeListData = MutableLiveData<List<NodeBean>>()
    /**
     * Each BaseBean-typed holder gets the wrapper just as the callback gets it, so observers read
     * its fields themselves.
     */
    val modifyUserInfoResult = MutableLiveData<BaseBean<Any?>>()
    val interestMoneyData = MutableLiveData<BaseBean<Any?>>()
    val ruleData = MutableLiveData<RuleBean>()
    val applyNodeData = MutableLiveData<BaseBean<NodeApplyBean>>()
    val authTruenameData = MutableLiveData<BaseBean<Any?>>()
    val teamData = MutableLiveData<BaseBean<MyTeamCountBean>>()
    val beInviteData = MutableLiveData<BaseBean<Any?>>()
    val teamMemberData = MutableLiveData<BaseBean<PageData<TeamBean>>>()
    val assetRecordsData = MutableLiveData<BaseBean<PageData<AssetRecordBean>>>()
    val feedbackResult = MutableLiveData<BaseBean<Any?>>()
    /**
     * getFeedbackRegords never writes null here; it writes an empty list when the records are
     * missing.
     */
    val feedbackRecordData = MutableLiveData<List<FeedbackRecordBean>>()
    val cashResult = MutableLiveData<BaseBean<Any?>>()
    /**
     * Shared by exchange and exchangeCode, so an observer cannot tell which of the two calls a
     * value came from.
     */
    val exchangeRresult = MutableLiveData<BaseBean<Any?>>()
    /**
     * Written by both getCollectionInfo overloads; whichever response arrives last is the value
     * that remains.
     */
    val collectionInfoData = MutableLiveData<CollectionInfoBean>()
    val agentInfoData = MutableLiveData<BaseBean<AgentBean>>()
    val saveCollectionData = MutableLiveData<BaseBean<Any?>>()
    val payWayListData = MutableLiveData<List<PayWayBean>>()
    val pushPayWayData = MutableLiveData<BaseBean<Any?>>()
    val helpListData = MutableLiveData<HelpData>()

    //合伙人相关
    val myPartnerData = MutableLiveData<BaseBean<MyPartnerBean>>()
    val partnerListData = MutableLiveData<BaseBean<MutableList<PartnerBean>>>()
    /**
     * Typed BaseBean<Any> rather than BaseBean<Any?>, unlike the other result holders.
     */
    val upgradePartnerResult = MutableLiveData<BaseBean<Any>>()

    //等级
    val personalGradeListData = MutableLiveData<BaseBean<List<PersonalGrade>>>()
    val masterGradeListData = MutableLiveData<BaseBean<List<MasterGrade>>>()
    val payUrlData = MutableLiveData<BaseBean<Any?>>()

    /**
     * Holds only the unwrapped data of the before-auth response, as a nullable Int.
     */
    val beforeAuthData = MutableLiveData<Int>()
    val pushAuthResult = MutableLiveData<String?>()
    val aliAuthStatusData = MutableLiveData<Any?>()

    /**
     * The province, city and area levels each have their own holder, so loading one level never
     * clears the others.
     */
    val provincesData = MutableLiveData<List<AreaBean>>()
    val citiesData = MutableLiveData<List<AreaBean>>()
    val areaData = MutableLiveData<List<AreaBean>>()

    /**
     * The text fields are nullable, but the star level and the three rates are non-null numbers.
     */
    data class MyPartnerBean(
        val agentAreaName: String?,
        val agentName: String?,
        val agentStar: Int,
        val allTradeRate: Float,
        val areaId: String?,
        val areaTradeRate: Float,
        val customerId: String?,
        val powerRate: Float
    )

    /**
     * Every property is non-null, including params, which has the member-less type Params.
     */
    data class PartnerBean(
        val agentId: String,
        val agentName: String,
        val agentPrice: Float,
        val agentStar: Int,
        val allTradeRate: Float,
        val areaTradeRate: Float,
        val createTime: String,
        val createUser: String,
        val delFlag: Int,
        val params: Params,
        val powerRate: Float,
        val remark: String,
        val searchValue: String,
        val updateTime: String,
        val updateUser: String,
        val version: Int
    )

    /**
     * Has no members, so a PartnerBean's params carries no values.
     */
    class Params {

    }


    /**
     * Passes the caller's map on unchanged; this method adds no keys of its own.
     */
    fun modifyUserInfo(map: Map<String, String>) {
        launch({ requestModifyUserInfo(map) }, {
            modifyUserInfoResult.value = it
        })
    }

    fun selectNodeList() {
        launch({ requestNodeList() }, {
            nodeListData.value = it?.data
        })
    }


    fun selectInterestMoney() {
        launch({ requestInterestMoney() }, {
            interestMoneyData.value = it
        })
    }

    /**
     * Every rule type writes into the same ruleData, so when two calls with different types
     * overlap, the later response overwrites the earlier one.
     */
    fun selectRule(type: String) {
        launch({ requestRule(type) }, {
            ruleData.value = it?.data
        })
    }

    fun applyNode(id: String, pwd: String) {
        launch({ requestApplyNode(id, pwd) }, {
            applyNodeData.value = it
        })
    }

    /**
     * The five strings are passed to the request in the same order they are received.
     */
    fun authTruename(
        realName: String,
        idNumber: String,
        cardName: String,
        cardNum: String,
        cardAddress: String
    ) {
        launch(
            {
                requestAuthTruename(realName, idNumber, cardName, cardNum, cardAddress)
            },
            {
                authTruenameData.value = it
            })
    }

    fun getPayWayData() {
        launch({ requestPayWay() }, {
            payWayListData.value = it?.data
        })
    }

    fun getHelpList() {
        launch({ requestHelpList() }, {
            helpListData.value = it?.data
        })
    }

    /**
     * Takes a HashMap, while modifyUserInfo accepts any Map.
     */
    fun pushPayWay(map: HashMap<String, String>) {
        launch({ requestPushPayWay(map) }, {
            pushPayWayData.value = it
        })
    }


    fun getMyTeamData() {
        launch({ requestMyTeam() }, {
            teamData.value = it
        })
    }

    fun getBeInvite() {
        launch({ requestBeInvite() }, {
            beInviteData.value = it
        })
    }

    /**
     * Each page replaces the previous value of teamMemberData, so joining pages together is left
     * to the observer.
     */
    fun getTeamList(pageNum: Int, type: Int) {
        launch({ requestTeamList(pageNum, type) }, {
            teamMemberData.value = it
        })
    }

    /**
     * Paged like getTeamList, so loading page 2 replaces page 1 in assetRecordsData rather than
     * appending to it.
     */
    fun getAssetRecordsList(id: String, pageNum: Int) {
        launch({ requestAssetRecords(id, pageNum) }, {
            assetRecordsData.value = it
        })
    }

    fun addFeedback(content: String, type: Int, url: String) {
        launch({ requestAddFeedback(content, type, url) }, {
            feedbackResult.value = it
        })
    }

    /**
     * Falls back to a new empty ArrayList when the response, its data or its records is null. For
     * example, a response whose data is null publishes [] rather than null.
     */
    fun getFeedbackRegords(pageNum: Int) {
        launch({ requestFeedbackRecords(pageNum) }, {
            feedbackRecordData.value = it?.data?.records ?: ArrayList()
        })
    }

    fun getAgentInfo() {
        launch({ requestAgentInfo() }, {
            agentInfoData.value = it
        })
    }

    fun pushCash(num: String, pwd: String) {
        launch({ requestPushCash(num, pwd) }, {
            cashResult.value = it
        })
    }

    /**
     * Sends a phone number, while exchangeCode sends a code in that position; both write to
     * exchangeRresult.
     */
    fun exchange(type: Int, num: String, phone: String, pwd: String) {
        launch({ requestExchange(type, num, phone, pwd) }, {
            exchangeRresult.value = it
        })
    }

    fun exchangeCode(type: Int, num: String, code: String, pwd: String) {
        launch({ requestExchangeCode(type, num, code, pwd) }, {
            exchangeRresult.value = it
        })
    }

    fun getCollectionInfo() {
        launch({ requestCollectionInfo() }, {
            collectionInfoData.value = it?.data
        })
    }

    /**
     * An overload that takes an address; it fills the same holder as the no-argument version.
     */
    fun getCollectionInfo(address: String) {
        launch({ requestCollectionInfo(address) }, {
            collectionInfoData.value = it?.data
        })
    }

    /**
     * The three strings go to the request in the order selStr, collectionRatio, ratio.
     */
    fun saveCollectionStyle(selStr: String, collectionRatio: String, ratio: String) {
        launch({ requestSaveCollectionStyle(selStr, collectionRatio, ratio) }, {
            saveCollectionData.value = it
        })
    }

    fun getPayUrl() {
        launch({ requestPayUrl() }, {
            payUrlData.value = it
        })
    }

    fun presentBeforeAuth() {
        launch({ requestBeforeAuth() }, {
            beforeAuthData.value = it?.data
        })
    }

    /**
     * Publishes only the nullable String data of the response.
     */
    fun presentPushAuth(trueName: String, customerCard: String, returnUrl: String) {
        launch({ requestPushAuth(trueName, customerCard, returnUrl) }, {
            pushAuthResult.value = it?.data
        })
    }

    /**
     * The data is kept as Any?, so observers must check its type before using it.
     */
    fun getAliAuthStatus() {
        launch({ requestAliAuthStatus() }, {
            aliAuthStatusData.value = it?.data
        })
    }

    /**
     * The id is passed straight through to the request; its meaning is set by requestProvinces.
     */
    fun getProvinceList(id: Int) {
        launch({ requestProvinces(id) }, {
            provincesData.value = it?.data
        })
    }

    /**
     * Takes the id as an Int, like the other region methods.
     */
    fun getCityList(id: Int) {
        launch({ requestCities(id) }, {
            citiesData.value = it?.data
        })
    }

    fun getAreaList(id: Int) {
        launch({ requestAreas(id) }, {
            areaData.value = it?.data
        })
    }

    /**
     * Declared here beside putCityData, the only method in this class that writes it.
     */
    val putProvinceCityData = MutableLiveData<BaseBean<Any?>>()

    /**
     * The province, city and area ids are passed in that fixed order.
     */
    fun putCityData(provinceId: Int, citiesId: Int, areaId: Int) {
        launch(
            { requestPutCityData(provinceId, citiesId, areaId) },
            { putProvinceCityData.value = it })
    }

    //合伙人
    fun getCurrentPartner() {
        launch({ requestCurrentPartner() }, {
            myPartnerData.value = it
        })
    }


    fun getPartnerList() {
        launch({ requestPartnerList() }, {
            partnerListData.value = it
        })
    }


    /**
     * areaId is an Int here, while MyPartnerBean.areaId is a String?, so a caller reusing that
     * value has to convert it.
     */
    fun upgradePartner(agentId: String, areaId: Int, payPass: String) {
        launch({ requestUpgradePartner(agentId, areaId, payPass) }, {
            upgradePartnerResult.value = it
        })
    }

    /**
     * Publishes the whole wrapper around the list, not the list alone.
     */
    fun getPersonalGradeList() {
        launch({ requestPersonalGradeList() }, {
            personalGradeListData.value = it
        })
    }

    fun getMasterGradeList() {
        launch({ requestMasterGradeList() }, {
            masterGradeListData.value = it
        })
    }

    /**
     * Every property has a default value, so CoinBean() can be built with no arguments, and each
     * property is a nullable var that can be changed after construction.
     */
    data class CoinBean(
        var autoId: String? = "",
        var blockName: String? = "",
        var chinaName: String? = "",
        var coinName: String? = "",
        var coinNum: Int? = 0,
        var coinOrder: Int? = 0,
        var dayChange: Int? = 0,
        var dayVolume: Int? = 0,
        var flagIn: Int? = 0,
        var flagOut: Int? = 0,
        var info: String? = "",
        var logo: String? = "",
        var rmbPrice: Int? = 0,
        var usdtPrice: Int? = 0,
    )
}
