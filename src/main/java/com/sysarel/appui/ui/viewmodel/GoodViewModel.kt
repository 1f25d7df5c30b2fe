/*
 * Wraps the shop's goods, cart, address and order requests for the UI. Each method passes launch a
 * lambda that calls Client.create() with the token from PreferenceCache, plus a lambda that stores
 * the response `it` into a LiveData field. Several methods share one field, so an observer sees
 * the latest result from any of them and cannot tell which call produced it.
 */
package com.sysarel.appui.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.sysarel.appui.app.bean.PageData
import com.sysarel.appui.model.bean.AddressBean
import com.sysarel.appui.model.bean.GoodBean
import com.sysarel.appui.model.bean.GoodClassifyBean
import com.sysarel.appui.model.bean.OrderBean
import com.sysarel.appui.model.bean.PayOrderBean
import com.sysarel.appui.model.bean.ShopCarBean
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.appui.client.Client
import com.sysarel.library.utils.PreferenceCache

class GoodViewModel : CommonViewModel() {

    /**
     * Holds the address list; a response with null data is stored as an empty list, so observers
     * never get null.
     */
    val defaultAddressData = MutableLiveData<List<AddressBean>>()

    fun getDefaultAddress() {
        launch({
            Client.create().getDefaultAddress(PreferenceCache.getToken())
        }, {
            defaultAddressData.value = it.data ?: arrayListOf()
        })
    }

    /**
     * Shared by createOrder and createCarOrder, and holds only the response's data payload, unlike
     * the fields below that keep the whole response.
     */
    val createOrderResult = MutableLiveData<Any>()

    fun createOrder(goodId: String, addressId: String, num: String, combinationId: String, pwd: String) {
        launch({
            Client.create().createOrder(PreferenceCache.getToken(), goodId, addressId, num, combinationId, pwd)
        }, {
            createOrderResult.value = it.data
        })
    }

    /**
     * The cart item ids travel as one string, forwarded unchanged.
     */
    fun createCarOrder(ids: String, addressId: String, pwd: String) {
        launch({
            Client.create().createCarOrder(PreferenceCache.getToken(), ids, addressId, pwd)
        }, {
            createOrderResult.value = it.data
        })
    }

    /**
     * Keeps the whole response rather than just its data, so the observer can read more than the
     * payload.
     */
    val payOrderResult = MutableLiveData<BaseBean<PayOrderBean>>()

    fun payOrder(type: Int, id: String, pwd: String) {
        launch({
            Client.create().payOrder(PreferenceCache.getToken(), type, id, pwd)
        }, {
            // Setting LiveData.value must happen on the main thread, so this relies on launch
            // running this lambda there.
            payOrderResult.value = it
        })
    }

    /**
     * Shared by getMyOrderList and getBusinessOrderList: whichever response is stored last
     * replaces the other.
     */
    val myOrderListData = MutableLiveData<BaseBean<PageData<OrderBean>>>()

    fun getMyOrderList(type: Int, pageNum: Int) {
        launch({
            // Page size is fixed at 30; pageNum is forwarded without checks.
            Client.create().getOrderList(PreferenceCache.getToken(), type, pageNum, 30)
        }, {
            myOrderListData.value = it
        })
    }

    fun getBusinessOrderList(status: Int, pageNum: Int) {
        launch({
            Client.create().getBusinessOrderList(PreferenceCache.getToken(), status, pageNum, 30)
        }, {
            myOrderListData.value = it
        })
    }

    /**
     * Shared by deleteOrder, confirmOrder and deliveryOrder, so a screen that uses several of them
     * cannot tell from this value which action finished.
     */
    val cancleOrderData = MutableLiveData<BaseBean<Any>>()

    fun deleteOrder(id: String) {
        launch({
            Client.create().deleteOrder(PreferenceCache.getToken(), id)
        }, {
            cancleOrderData.value = it
        })
    }

    fun confirmOrder(id: String) {
        launch({
            Client.create().confirmOrder(PreferenceCache.getToken(), id)
        }, {
            cancleOrderData.value = it
        })
    }

    fun deliveryOrder(id: String, expressCode: String) {
        launch({
            Client.create().deliveryOrder(PreferenceCache.getToken(), id, expressCode)
        }, {
            cancleOrderData.value = it
        })
    }

    val addCarResult = MutableLiveData<BaseBean<Any>>()

    /**
     * carId may be null and is forwarded as is, alongside the quantity and combination.
     */
    fun addCar(goodId: String, goodsNum: Int, combinationId: String, carId: String?) {
        launch({
            Client.create().addCar(PreferenceCache.getToken(), goodId, goodsNum, combinationId, carId)
        }, {
            addCarResult.value = it
        })
    }

    /**
     * Null response data becomes an empty mutable list.
     */
    val carListData = MutableLiveData<MutableList<ShopCarBean>>()

    fun getCarList(pageNum: Int) {
        launch({
            // Also requests pages of 30.
            Client.create().getCarList(PreferenceCache.getToken(), pageNum, 30)
        }, {
            carListData.value = it.data ?: arrayListOf()
        })
    }

    val deleteCarResult = MutableLiveData<BaseBean<Any>>()

    fun deleteCar(ids: String) {
        launch({
            Client.create().deleteCar(PreferenceCache.getToken(), ids)
        }, {
            deleteCarResult.value = it
        })
    }

    val goodClassifyList = MutableLiveData<List<GoodClassifyBean>>()

    fun getClassifyList(id: String) {
        launch({
            Client.create().getClassifyList(PreferenceCache.getToken(), id)
        }, {
            goodClassifyList.value = it.data ?: arrayListOf()
        })
    }

    val goodListData = MutableLiveData<List<GoodBean>>()

    /**
     * The only request here that sends no token; the map entries are passed straight to the client
     * as the query.
     */
    fun getGoodList(map: Map<String, String>) {
        launch({
            Client.create().getGoodList(map)
        }, {
            // Observers never get null: missing data or missing records both become an empty list.
            goodListData.value = it.data?.records ?: arrayListOf()
        })
    }
}
