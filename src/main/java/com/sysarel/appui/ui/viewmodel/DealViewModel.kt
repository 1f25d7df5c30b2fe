/*
 * Each request method sends the stored token with its arguments through a fresh Client and writes
 * the answer into one LiveData, which the screens observe. The trade list and counts keep only the
 * answer's data. The posting and matching results keep the whole answer, so observers can read its
 * status.
 */
package com.sysarel.appui.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.sysarel.appui.client.Client
import com.sysarel.appui.model.bean.TradeCountBean
import com.sysarel.appui.model.bean.TradeRecordBean
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.library.utils.PreferenceCache

/**
 * 交易。DealFragment 用 getXxx() 取 LiveData，EntryOrdersFragment 用属性取；
 * getXxx() 另起 JVM 名，免得与属性的 getter 冲突
 */
class DealViewModel : CommonViewModel() {

    val tradeListData = MutableLiveData<List<TradeRecordBean>>()
    val tradeCountData = MutableLiveData<TradeCountBean>()
    val pushTradeData = MutableLiveData<BaseBean<Any>>()
    val matchingTradeResult = MutableLiveData<BaseBean<Any>>()

    @JvmName("tradeListLiveData") fun getTradeListData() = tradeListData
    @JvmName("tradeCountLiveData") fun getTradeCountData() = tradeCountData
    @JvmName("pushTradeLiveData") fun getPushTradeData() = pushTradeData
    @JvmName("matchingTradeLiveData") fun getMatchingTradeResult() = matchingTradeResult
    /**
     * These three are not declared in this class; their getters follow the same JvmName scheme, so
     * their JVM names do not clash.
     */
    @JvmName("userAccountLiveData") fun getUserAccountData() = userAccountData
    @JvmName("configLiveData") fun getConfigData() = configData
    @JvmName("userInfoLiveData") fun getUserInfoData() = userInfoData

    // type 1 卖单 2 买单
    fun getTradeList(type: Int, pageNum: Int) {
        // Asks for 30 records per page; type and pageNum pass through unchanged.
        launch({ Client.create().getTradeList(PreferenceCache.getToken(), type, pageNum, 30) }, {
            tradeListData.value = it.data
        })
    }

    fun getTradeCount() {
        launch({ Client.create().getTradeCount(PreferenceCache.getToken()) }, {
            tradeCountData.value = it.data
        })
    }

    fun pushTrade(type: Int, price: String, num: String, pwd: String) {
        launch({ Client.create().pushTrade(PreferenceCache.getToken(), type, price, num, pwd) }, {
            pushTradeData.value = it
        })
    }

    fun matchingTrade(tradeId: String?, pwd: String, smsCode: String) {
        // tradeId may be null and is forwarded as is.
        launch({ Client.create().matchingTrade(PreferenceCache.getToken(), tradeId, pwd, smsCode) }, {
            matchingTradeResult.value = it
        })
    }
}
