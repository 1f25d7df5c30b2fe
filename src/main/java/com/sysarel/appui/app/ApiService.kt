package com.sysarel.appui.app

import com.sysarel.appui.app.bean.LoginBean
import com.sysarel.appui.app.bean.PageData
import com.sysarel.appui.model.bean.*
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.appui.mvp.BaseListBean
import com.sysarel.appui.mvp.LiveVideoBean
import com.sysarel.appui.network.entity.*
import com.sysarel.appui.ui.viewmodel.MineViewModel
import com.sysarel.appui.ui.viewmodel.TaskViewModel
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 全部接口：POST api/方法名，表单字段与参数同名
 */
interface ApiService {
    @FormUrlEncoded @POST("api/login")
    suspend fun login(@Field("phone") phone: String, @Field("password") password: String): BaseBean<LoginBean>

    @FormUrlEncoded @POST("api/getConfig")
    suspend fun getConfig(@Field("token") token: String, @Field("id") id: String): BaseBean<Any>

    @Multipart @POST("api/uploadPicVM")
    suspend fun uploadPicVM(@Part file: MultipartBody.Part): BaseBean<Any>

    @FormUrlEncoded @POST("api/getUserInfo")
    suspend fun getUserInfo(@Field("token") token: String): BaseBean<UserBean>

    @FormUrlEncoded @POST("api/getAuthInfoData")
    suspend fun getAuthInfoData(@Field("token") token: String): BaseBean<AuthInfoBean>

    @FormUrlEncoded @POST("api/getFriendInfo")
    suspend fun getFriendInfo(@Field("token") token: String, @Field("customerId") customerId: String): BaseBean<UserBean>

    @FormUrlEncoded @POST("api/getFriendAccIdInfo")
    suspend fun getFriendAccIdInfo(@Field("token") token: String, @Field("accId") accId: String): BaseBean<UserBean>

    @FormUrlEncoded @POST("api/getFriendWorks")
    suspend fun getFriendWorks(@Field("token") token: String, @Field("id") id: String, @Field("pageNum") pageNum: Int): BaseBean<BaseListBean<ShootVideoBean>>

    @FormUrlEncoded @POST("api/getFriendLikeWorks")
    suspend fun getFriendLikeWorks(@Field("token") token: String, @Field("id") id: String, @Field("pageNum") pageNum: Int): BaseBean<BaseListBean<ShootVideoBean>>

    @FormUrlEncoded @POST("api/getMyWorks")
    suspend fun getMyWorks(@Field("token") token: String, @Field("pageNum") pageNum: Int): BaseBean<BaseListBean<ShootVideoBean>>

    @FormUrlEncoded @POST("api/getMyLikeWorks")
    suspend fun getMyLikeWorks(@Field("token") token: String, @Field("pageNum") pageNum: Int): BaseBean<BaseListBean<ShootVideoBean>>

    @FormUrlEncoded @POST("api/selWorksList")
    suspend fun selWorksList(@Field("token") token: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("type") type: Int): BaseBean<BaseListBean<ShootVideoBean>>

    @FormUrlEncoded @POST("api/switchFollowState")
    suspend fun switchFollowState(@Field("token") token: String, @Field("id") id: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/addFriend")
    suspend fun addFriend(@Field("token") token: String, @Field("userId") userId: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/getAccountBean")
    suspend fun getAccountBean(@Field("token") token: String): BaseBean<MyAccountBean>

    @FormUrlEncoded @POST("api/getGoodDetail")
    suspend fun getGoodDetail(@Field("token") token: String, @Field("id") id: String): BaseBean<GoodBean>

    @FormUrlEncoded @POST("api/selectMyShopGoods")
    suspend fun selectMyShopGoods(@Field("token") token: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("type") type: Int): BaseBean<PageData<GoodBean>>

    @FormUrlEncoded @POST("api/selectShopGoods")
    suspend fun selectShopGoods(@Field("token") token: String, @Field("shopId") shopId: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("orderType") orderType: Int): BaseBean<PageData<GoodBean>>

    @FormUrlEncoded @POST("api/getCoinInfo")
    suspend fun getCoinInfo(@Field("token") token: String, @Field("id") id: String): BaseBean<CoinAssetBean>

    @FormUrlEncoded @POST("api/getPayUrlData")
    suspend fun getPayUrlData(@Field("token") token: String, @Field("type") type: Int, @Field("num") num: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/getBannerData")
    suspend fun getBannerData(@Field("token") token: String, @Field("type") type: Int): BaseBean<List<BannerBean>>

    @FormUrlEncoded @POST("api/getInviteUrl")
    suspend fun getInviteUrl(@Field("token") token: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/getBussinessTypes")
    suspend fun getBussinessTypes(@Field("token") token: String): BaseBean<List<BusinessTypeBean>>

    @FormUrlEncoded @POST("api/getOfflineBusinessList")
    suspend fun getOfflineBusinessList(@Field("token") token: String, @Field("type") type: String?, @Field("province") province: String?, @Field("city") city: String?, @Field("businessName") businessName: String?, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): BaseBean<List<BusinessBean>>

    @FormUrlEncoded @POST("api/getMyBusinessDetail")
    suspend fun getMyBusinessDetail(@Field("token") token: String, @Field("shopId") shopId: String): BaseBean<BusinessBean>

    @FormUrlEncoded @POST("api/applyAgent")
    suspend fun applyAgent(@Field("token") token: String, @Field("type") type: Int, @Field("provinceId") provinceId: String?, @Field("provinceName") provinceName: String?, @Field("cityId") cityId: String?, @Field("cityName") cityName: String?, @Field("areaId") areaId: String?, @Field("areaName") areaName: String?, @Field("address") address: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/pushGood")
    suspend fun pushGood(@FieldMap map: Map<String, String>): BaseBean<Any>

    @FormUrlEncoded @POST("api/editGood")
    suspend fun editGood(@FieldMap map: Map<String, String>): BaseBean<Any>

    @FormUrlEncoded @POST("api/delGoods")
    suspend fun delGoods(@Field("token") token: String, @Field("id") id: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/upGoods")
    suspend fun upGoods(@Field("token") token: String, @Field("id") id: String, @Field("releaseStatus") releaseStatus: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/applyShop")
    suspend fun applyShop(@FieldMap body: Map<String, String>): BaseBean<Any>

    @FormUrlEncoded @POST("api/getDefaultAddress")
    suspend fun getDefaultAddress(@Field("token") token: String): BaseBean<List<AddressBean>>

    @FormUrlEncoded @POST("api/createOrder")
    suspend fun createOrder(@Field("token") token: String, @Field("goodId") goodId: String, @Field("addressId") addressId: String, @Field("num") num: String, @Field("combinationId") combinationId: String, @Field("pwd") pwd: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/createCarOrder")
    suspend fun createCarOrder(@Field("token") token: String, @Field("ids") ids: String, @Field("addressId") addressId: String, @Field("pwd") pwd: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/payOrder")
    suspend fun payOrder(@Field("token") token: String, @Field("type") type: Int, @Field("id") id: String, @Field("pwd") pwd: String): BaseBean<PayOrderBean>

    @FormUrlEncoded @POST("api/getOrderList")
    suspend fun getOrderList(@Field("token") token: String, @Field("type") type: Int, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): BaseBean<PageData<OrderBean>>

    @FormUrlEncoded @POST("api/getBusinessOrderList")
    suspend fun getBusinessOrderList(@Field("token") token: String, @Field("status") status: Int, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): BaseBean<PageData<OrderBean>>

    @FormUrlEncoded @POST("api/deleteOrder")
    suspend fun deleteOrder(@Field("token") token: String, @Field("id") id: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/confirmOrder")
    suspend fun confirmOrder(@Field("token") token: String, @Field("id") id: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/deliveryOrder")
    suspend fun deliveryOrder(@Field("token") token: String, @Field("id") id: String, @Field("expressCode") expressCode: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/addCar")
    suspend fun addCar(@Field("token") token: String, @Field("goodId") goodId: String, @Field("goodsNum") goodsNum: Int, @Field("combinationId") combinationId: String, @Field("carId") carId: String?): BaseBean<Any>

    @FormUrlEncoded @POST("api/getCarList")
    suspend fun getCarList(@Field("token") token: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): BaseBean<MutableList<ShopCarBean>>

    @FormUrlEncoded @POST("api/deleteCar")
    suspend fun deleteCar(@Field("token") token: String, @Field("ids") ids: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/getClassifyList")
    suspend fun getClassifyList(@Field("token") token: String, @Field("id") id: String): BaseBean<List<GoodClassifyBean>>

    @FormUrlEncoded @POST("api/getGoodList")
    suspend fun getGoodList(@FieldMap map: Map<String, String>): BaseBean<PageData<GoodBean>>

    @FormUrlEncoded @POST("api/getTaskList")
    suspend fun getTaskList(@Field("token") token: String): BaseBean<List<TaskViewModel.TaskBean>>

    @FormUrlEncoded @POST("api/getMyTaskList")
    suspend fun getMyTaskList(@Field("token") token: String, @Field("type") type: Int): BaseBean<List<TaskViewModel.MyTaskBean>>

    @FormUrlEncoded @POST("api/getTaskCompletenessList")
    suspend fun getTaskCompletenessList(@Field("token") token: String, @Field("pageNum") pageNum: Int): BaseBean<PageData<TaskViewModel.TaskCompletenessBean>>

    @FormUrlEncoded @POST("api/buyGlove")
    suspend fun buyGlove(@Field("token") token: String, @Field("scrollId") scrollId: String, @Field("payPass") payPass: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/getTodayCompleteness")
    suspend fun getTodayCompleteness(@Field("token") token: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/uploadVideo")
    suspend fun uploadVideo(@Field("token") token: String, @Field("videoId") videoId: String, @Field("videoName") videoName: String, @Field("videoDescription") videoDescription: String, @Field("lookStatus") lookStatus: Int, @Field("goodsId") goodsId: String?, @Field("latitudeNum") latitudeNum: String?, @Field("longitudeNum") longitudeNum: String?): BaseBean<Any>

    @FormUrlEncoded @POST("api/selLiveVideoList")
    suspend fun selLiveVideoList(@Field("token") token: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("type") type: Int): BaseBean<PageData<LiveVideoBean>>

    @FormUrlEncoded @POST("api/switchLikeState")
    suspend fun switchLikeState(@Field("token") token: String, @Field("id") id: String, @Field("type") type: Int): BaseBean<Any>

    @FormUrlEncoded @POST("api/comment")
    suspend fun comment(@Field("token") token: String, @Field("sourceId") sourceId: String, @Field("comment") comment: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/getAliAuthStatus")
    suspend fun getAliAuthStatus(@Field("token") token: String): BaseBean<Any?>

    @FormUrlEncoded @POST("api/getAssetRrecords")
    suspend fun getAssetRrecords(@Field("token") token: String, @Field("id") id: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): BaseBean<PageData<AssetRecordBean>>

    @FormUrlEncoded @POST("api/getBeInviteCode")
    suspend fun getBeInviteCode(@Field("token") token: String): BaseBean<Any?>

    @FormUrlEncoded @POST("api/beforeAuth")
    suspend fun beforeAuth(@Field("token") token: String): BaseBean<Int>

    @FormUrlEncoded @POST("api/pushAuth")
    suspend fun pushAuth(@Field("token") token: String, @Field("trueName") trueName: String, @Field("customerCard") customerCard: String, @Field("returnUrl") returnUrl: String): BaseBean<String>

    @FormUrlEncoded @POST("api/upgradePartner")
    suspend fun upgradePartner(@Field("token") token: String, @Field("agentId") agentId: String, @Field("areaId") areaId: Int, @Field("payPass") payPass: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/modifyUserInfo")
    suspend fun modifyUserInfo(@Field("token") token: String, @FieldMap map: Map<String, String>): BaseBean<Any?>

    @FormUrlEncoded @POST("api/nodeList")
    suspend fun nodeList(@Field("token") token: String): BaseBean<List<NodeBean>>

    @FormUrlEncoded @POST("api/interestMoney")
    suspend fun interestMoney(@Field("token") token: String): BaseBean<Any?>

    @FormUrlEncoded @POST("api/rule")
    suspend fun rule(@Field("token") token: String, @Field("type") type: String): BaseBean<RuleBean>

    @FormUrlEncoded @POST("api/applyNode")
    suspend fun applyNode(@Field("token") token: String, @Field("id") id: String, @Field("pwd") pwd: String): BaseBean<NodeApplyBean>

    @FormUrlEncoded @POST("api/authTruename")
    suspend fun authTruename(@Field("token") token: String, @Field("realName") realName: String, @Field("idNumber") idNumber: String, @Field("cardName") cardName: String, @Field("cardNum") cardNum: String, @Field("cardAddress") cardAddress: String): BaseBean<Any?>

    @FormUrlEncoded @POST("api/payWay")
    suspend fun payWay(@Field("token") token: String): BaseBean<List<PayWayBean>>

    @FormUrlEncoded @POST("api/helpList")
    suspend fun helpList(@Field("token") token: String): BaseBean<HelpData>

    @FormUrlEncoded @POST("api/pushPayWay")
    suspend fun pushPayWay(@Field("token") token: String, @FieldMap map: Map<String, String>): BaseBean<Any?>

    @FormUrlEncoded @POST("api/myTeam")
    suspend fun myTeam(@Field("token") token: String): BaseBean<MyTeamCountBean>

    @FormUrlEncoded @POST("api/teamList")
    suspend fun teamList(@Field("token") token: String, @Field("pageNum") pageNum: Int, @Field("type") type: Int): BaseBean<PageData<TeamBean>>

    @FormUrlEncoded @POST("api/addFeedback")
    suspend fun addFeedback(@Field("token") token: String, @Field("content") content: String, @Field("type") type: Int, @Field("url") url: String): BaseBean<Any?>

    @FormUrlEncoded @POST("api/feedbackRecords")
    suspend fun feedbackRecords(@Field("token") token: String, @Field("pageNum") pageNum: Int): BaseBean<PageData<FeedbackRecordBean>>

    @FormUrlEncoded @POST("api/agentInfo")
    suspend fun agentInfo(@Field("token") token: String): BaseBean<AgentBean>

    @FormUrlEncoded @POST("api/pushCash")
    suspend fun pushCash(@Field("token") token: String, @Field("num") num: String, @Field("pwd") pwd: String): BaseBean<Any?>

    @FormUrlEncoded @POST("api/exchange")
    suspend fun exchange(@Field("token") token: String, @Field("type") type: Int, @Field("num") num: String, @Field("phone") phone: String, @Field("pwd") pwd: String): BaseBean<Any?>

    @FormUrlEncoded @POST("api/exchangeCode")
    suspend fun exchangeCode(@Field("token") token: String, @Field("type") type: Int, @Field("num") num: String, @Field("code") code: String, @Field("pwd") pwd: String): BaseBean<Any?>

    @FormUrlEncoded @POST("api/collectionInfo")
    suspend fun collectionInfo(@Field("token") token: String, @Field("address") address: String?): BaseBean<CollectionInfoBean>

    @FormUrlEncoded @POST("api/saveCollectionStyle")
    suspend fun saveCollectionStyle(@Field("token") token: String, @Field("selStr") selStr: String, @Field("collectionRatio") collectionRatio: String, @Field("ratio") ratio: String): BaseBean<Any?>

    @FormUrlEncoded @POST("api/payUrl")
    suspend fun payUrl(@Field("token") token: String): BaseBean<Any?>

    @FormUrlEncoded @POST("api/provinces")
    suspend fun provinces(@Field("token") token: String, @Field("id") id: Int): BaseBean<List<AreaBean>>

    @FormUrlEncoded @POST("api/cities")
    suspend fun cities(@Field("token") token: String, @Field("id") id: Int): BaseBean<List<AreaBean>>

    @FormUrlEncoded @POST("api/areas")
    suspend fun areas(@Field("token") token: String, @Field("id") id: Int): BaseBean<List<AreaBean>>

    @FormUrlEncoded @POST("api/putCityData")
    suspend fun putCityData(@Field("token") token: String, @Field("provinceId") provinceId: Int, @Field("citiesId") citiesId: Int, @Field("areaId") areaId: Int): BaseBean<Any?>

    @FormUrlEncoded @POST("api/currentPartner")
    suspend fun currentPartner(@Field("token") token: String): BaseBean<MineViewModel.MyPartnerBean>

    @FormUrlEncoded @POST("api/partnerList")
    suspend fun partnerList(@Field("token") token: String): BaseBean<MutableList<MineViewModel.PartnerBean>>

    @FormUrlEncoded @POST("api/personalGradeList")
    suspend fun personalGradeList(@Field("token") token: String): BaseBean<List<PersonalGrade>>

    @FormUrlEncoded @POST("api/masterGradeList")
    suspend fun masterGradeList(@Field("token") token: String): BaseBean<List<MasterGrade>>

    @FormUrlEncoded @POST("api/getTradeList")
    suspend fun getTradeList(@Field("token") token: String, @Field("type") type: Int, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): BaseBean<List<TradeRecordBean>>

    @FormUrlEncoded @POST("api/getTradeCount")
    suspend fun getTradeCount(@Field("token") token: String): BaseBean<TradeCountBean>

    @FormUrlEncoded @POST("api/pushTrade")
    suspend fun pushTrade(@Field("token") token: String, @Field("type") type: Int, @Field("price") price: String, @Field("num") num: String, @Field("pwd") pwd: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/matchingTrade")
    suspend fun matchingTrade(@Field("token") token: String, @Field("tradeId") tradeId: String?, @Field("pwd") pwd: String, @Field("smsCode") smsCode: String): BaseBean<Any>

    @FormUrlEncoded @POST("api/pushRate")
    suspend fun pushRate(@Field("token") token: String, @Field("rateType") rateType: String, @Field("moneyType") moneyType: String, @Field("num") num: String, @Field("password") password: String): BaseBean<Any>

    // 以下返回 Call，供 Presenter 的 http{} 使用

    @FormUrlEncoded @POST("api/getBannerListData")
    fun getBannerListData(@Field("token") token: String, @Field("type") type: Int): Call<ResponseBody>

    @FormUrlEncoded @POST("api/taskTimer")
    fun taskTimer(@Field("token") token: String, @Field("time") time: Int): Call<ResponseBody>

    @FormUrlEncoded @POST("api/getTodayCount")
    fun getTodayCount(@Field("token") token: String): Call<ResponseBody>

    @FormUrlEncoded @POST("api/getSmsCode")
    fun getSmsCode(@Field("phone") phone: String, @Field("type") type: Int, @Field("captchaToken") captchaToken: String): Call<ResponseBody>

    @FormUrlEncoded @POST("api/regist")
    fun regist(@Field("phone") phone: String, @Field("password") password: String, @Field("payPassword") payPassword: String, @Field("smsCode") smsCode: String, @Field("inviteCode") inviteCode: String): Call<ResponseBody>

    @FormUrlEncoded @POST("api/getGoodsData")
    fun getGoodsData(@Field("token") token: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("classifyId") classifyId: String?, @Field("goodsName") goodsName: String?, @Field("partitionId") partitionId: String?): Call<ResponseBody>

    @FormUrlEncoded @POST("api/getCommentsData")
    fun getCommentsData(@Field("token") token: String, @Field("worksId") worksId: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Call<ResponseBody>

    @FormUrlEncoded @POST("api/getGoodListData")
    fun getGoodListData(@Field("token") token: String, @Field("goodsName") goodsName: String, @Field("pageNum") pageNum: Int, @Field("shopId") shopId: String): Call<ResponseBody>
}
