/*
 * Loads and submits business, agent, shop and goods data for the UI through LiveData fields. Each
 * public method passes `launch` two blocks: one builds a request from `Client.create()`, mostly
 * with the token from `PreferenceCache`, and one publishes the response into a single field. List
 * and detail fields receive only the response's `data`, while the Result fields receive the whole
 * response. Some fields are shared by two methods, so observers of such a field see results from
 * both.
 */
package com.sysarel.appui.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.sysarel.appui.client.Client
import com.sysarel.appui.model.bean.BusinessBean
import com.sysarel.appui.model.bean.BusinessTypeBean
import com.sysarel.appui.model.bean.OrderBean
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.library.utils.PreferenceCache

class BusinessViewModel : CommonViewModel() {


    val businessTypeData = MutableLiveData<List<BusinessTypeBean>>()
    val bussinessListData = MutableLiveData<List<BusinessBean>>()
    val myBusinessDetailData = MutableLiveData<BusinessBean>()
    val applyAgentResult = MutableLiveData<BaseBean<Any>>()
    val pushGoodResult = MutableLiveData<BaseBean<Any>>()
    val applyShopResult = MutableLiveData<BaseBean<Any>>()
    val delGoodsResult = MutableLiveData<BaseBean<Any>>()

    val myOrderListData = MutableLiveData<List<OrderBean>>()

    fun getBussinessTypes() {
        launch(
            {
                Client.create().getBussinessTypes(PreferenceCache.getToken())
            },
            {
                businessTypeData.value = it.data
            }
        )
    }

    fun getBusinessList(
        type: Int,
        province: String?,
        city: String?,
        businessName: String?,
        pageNum: Int
    ) {
        // A type of 0 is sent as null instead of "0"; for example type 3 becomes "3".
        val typeStr = if (type != 0) type.toString() else null
        launch(
            {
                // The page size is fixed at 30, so `pageNum` selects consecutive blocks of 30
                // entries.
                Client.create().getOfflineBusinessList(
                    PreferenceCache.getToken(), typeStr,
                    province,
                    city,
                    businessName, pageNum, 30
                )
            },
            {
                bussinessListData.value = it.data
            }
        )
    }

    fun getMyBusinessDetail(shopId: String) {
        // This is the only method here that passes `launch` a third, failure block.
        launch(
            {
                Client.create().getMyBusinessDetail(PreferenceCache.getToken(), shopId)
            },
            {
                myBusinessDetailData.value = it.data
            }, {
                // on failure, publish an empty detail so observers still get a value
                myBusinessDetailData.value = BusinessBean()
            }
        )
    }

    fun applyAgent(
        type: Int,
        provinceId: String?,
        provinceName: String?,
        cityId: String?,
        cityName: String?,
        areaId: String?,
        areaName: String?,
        address: String
    ) {
        launch(
            {
                Client.create().applyAgent(
                    PreferenceCache.getToken(), type, provinceId,
                    provinceName,
                    cityId,
                    cityName,
                    areaId,
                    areaName,
                    address
                )
            },
            {
                // The whole response is published, not just its data, so observers get the full
                // `BaseBean`.
                applyAgentResult.value = it
            }
        )
    }

    fun pushGood(map: HashMap<String, String>) {
        launch(
            {
                // No token from `PreferenceCache` is added here, so the caller's map must hold
                // every field the request needs.
                Client.create().pushGood(map)
            },
            {
                pushGoodResult.value = it
            }
        )

    }

    fun editGood(map: HashMap<String, String>) {
        launch(
            {
                Client.create().editGood(map)
            },
            {
                // This shares `pushGoodResult` with `pushGood`, so observers handle both create
                // and edit results in one place.
                pushGoodResult.value = it
            }
        )

    }

    fun delGood(id: String) {
        launch(
            {
                Client.create().delGoods(PreferenceCache.getToken(), id)
            },
            {
                delGoodsResult.value = it
            }
        )
    }

    fun upGood(id: String, releaseStatus: String) {
        launch(
            {
                Client.create().upGoods(PreferenceCache.getToken(), id, releaseStatus)
            },
            {
                // This shares `delGoodsResult` with `delGood`, so that field carries both delete
                // and release-status results.
                delGoodsResult.value = it
            }
        )
    }

    fun applyShop(body: Map<String, String>) {
        launch(
            {
                // As with `pushGood`, the body goes out exactly as the caller built it.
                Client.create().applyShop(body)
            },
            {
                applyShopResult.value = it
            }
        )
    }
}
