/*
 * Sends network requests through Client.create() and publishes each result in a LiveData field
 * that screens can observe. Each method builds a request lambda, mostly with the token read from
 * PreferenceCache at call time, and hands it to launch from BaseViewModel together with a success
 * lambda. The success lambda writes either the whole BaseBean or only its data into the matching
 * field. Some fields are shared: friendWorksData and friendLikeVideoData receive pages from both
 * the friend methods and getMydWorks, so an observer cannot tell which call filled them.
 */
package com.sysarel.appui.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.sysarel.appui.app.bean.LoginBean
import com.sysarel.appui.app.bean.PageData
import com.sysarel.appui.base.BaseViewModel
import com.sysarel.appui.client.Client
import com.sysarel.appui.model.bean.GoodBean
import com.sysarel.appui.model.bean.MyAccountBean
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.appui.mvp.BaseListBean
import com.sysarel.appui.network.entity.AuthInfoBean
import com.sysarel.appui.network.entity.BannerBean
import com.sysarel.appui.network.entity.CoinAssetBean
import com.sysarel.appui.network.entity.ShootVideoBean
import com.sysarel.appui.network.entity.UploadImageBean
import com.sysarel.appui.network.entity.UserBean
import com.sysarel.library.utils.PreferenceCache
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Declared open, so subclasses inherit every request method and LiveData field below.
 */
open class CommonViewModel : BaseViewModel() {

    val configData: MutableLiveData<BaseBean<Any>> = MutableLiveData()
    val uploadResultData: MutableLiveData<BaseBean<Any>> = MutableLiveData()
    /**
     * Holds the caller's tag next to the returned value, so results of several uploads observed
     * here can be told apart.
     */
    val uploadImgResult: MutableLiveData<UploadImageBean> = MutableLiveData()
    val authInfoData: MutableLiveData<AuthInfoBean> = MutableLiveData()
    val userInfoData: MutableLiveData<UserBean> = MutableLiveData()
    val friendInfoData: MutableLiveData<UserBean> = MutableLiveData()
    val friendAccidInfoData: MutableLiveData<UserBean> = MutableLiveData()
    /**
     * Also filled by getMydWorks when type is 1, with the current user's own works.
     */
    val friendWorksData: MutableLiveData<BaseListBean<ShootVideoBean>> = MutableLiveData()
    /**
     * Also filled by getMydWorks for any type other than 1, with the current user's liked videos.
     */
    val friendLikeVideoData: MutableLiveData<BaseListBean<ShootVideoBean>> = MutableLiveData()
    val followResult: MutableLiveData<BaseBean<Any>> = MutableLiveData()
    val addFriendResult: MutableLiveData<BaseBean<Any>> = MutableLiveData()
    /**
     * Keeps the whole BaseBean rather than only its data, so observers can read the response's
     * other fields as well as the page.
     */
    val homeVideosData: MutableLiveData<BaseBean<BaseListBean<ShootVideoBean>>> = MutableLiveData()
    val coinInfoData: MutableLiveData<CoinAssetBean> = MutableLiveData()
    val userAccountData: MutableLiveData<MyAccountBean> = MutableLiveData()
    val goodDetailData: MutableLiveData<GoodBean> = MutableLiveData()
    val myShopProductsData: MutableLiveData<BaseBean<PageData<GoodBean>>> = MutableLiveData()
    val shopProductsData: MutableLiveData<BaseBean<PageData<GoodBean>>> = MutableLiveData()
    val payOrderUrlData: MutableLiveData<Any> = MutableLiveData()
    val bannerListData: MutableLiveData<List<BannerBean>> = MutableLiveData()
    val inviteResult: MutableLiveData<Any> = MutableLiveData()
    val loginResult = MutableLiveData<BaseBean<LoginBean>>()

    fun login(phone: String, password: String) {
        // Sends only phone and password, with no stored token, unlike the other requests here.
        launch({ Client.create().login(phone, password) }, {
            loginResult.value = it
        })
    }

    fun getConfig(id: String) {
        // Unlike most calls, this one passes two empty lambdas and false as extra arguments to
        // launch, as getUserInfo does.
        launch({ Client.create().getConfig(PreferenceCache.getToken(), id) }, {
            configData.value = it
        }, {}, {}, false)
    }

    fun uploadPic(path: String) {
        val file = File(path)
        // The file is not read here; OkHttp reads its contents when the request body is written,
        // so the path must still exist at that point.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The part is sent under the form field name "file", with the file's own name as its
        // filename.
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)

        launch({
            Client.create().uploadPicVM(part)
        }, {
            // Stores the whole response, so observers see it even when data is null.
            uploadResultData.value = it
        })
    }

    fun uploadPic(path: String, tag: String) {
        val file = File(path)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)

        launch({
            Client.create().uploadPicVM(part)
        }, {
            // When data is null nothing is posted, so observers of uploadImgResult get no update
            // for that upload.
            val data = it.data
            if (data != null) {
                // For example, a call with tag "avatar" whose response data is "x" posts
                // UploadImageBean("", "x", "avatar").
                uploadImgResult.value = UploadImageBean("", data as String, tag)
            }
        })
    }

    fun getUserInfo() {
            launch({ Client.create().getUserInfo(PreferenceCache.getToken()) }, {
                userInfoData.value = it.data
            }, {}, {}, false)
    }

    fun getAuthInfo() {
        launch({
            Client.create().getAuthInfoData(PreferenceCache.getToken())
        }, {
            authInfoData.value = it.data
        })
    }

    fun getFriendInfo(customerId: String) {
        launch({ Client.create().getFriendInfo(PreferenceCache.getToken(), customerId) }, {
            friendInfoData.value = it.data
        })
    }

    fun getFriendAccIdInfo(customerId: String) {
        launch({ Client.create().getFriendAccIdInfo(PreferenceCache.getToken(), customerId) }, {
            friendAccidInfoData.value = it.data
        })
    }

    fun getFriendWorks(id: String, pageNum: Int, type: Int) {
        launch({ Client.create().getFriendWorks(PreferenceCache.getToken(), id, pageNum) }, {
            friendWorksData.value = it.data
        })
    }

    fun getFriendLikeWorks(id: String, pageNum: Int, type: Int) {
        launch({ Client.create().getFriendLikeWorks(PreferenceCache.getToken(), id, pageNum) }, {
            friendLikeVideoData.value = it.data
        })
    }

    fun getMydWorks(pageNum: Int, type: Int) {
        // Type 1 loads the user's own works into friendWorksData; any other value, such as 0 or 2,
        // loads the user's liked videos into friendLikeVideoData.
        if (type == 1) {
            launch({ Client.create().getMyWorks(PreferenceCache.getToken(), pageNum) }, {
                if (type == 1) {
                    friendWorksData.value = it.data
                }
            })
        } else {
            launch({ Client.create().getMyLikeWorks(PreferenceCache.getToken(), pageNum) }, {
                friendLikeVideoData.value = it.data
            })
        }

    }

    // 小视频列表
    fun selWorksList(pageNum: Int, pageSize: Int, type: Int) {
        // The caller chooses the page size here, unlike the shop lists, which always request 30
        // items.
        launch({ Client.create().selWorksList(PreferenceCache.getToken(), pageNum, pageSize, type) }, {
            homeVideosData.value = it
        })
    }

    fun switchFollowState(id: String) {
        launch({ Client.create().switchFollowState(PreferenceCache.getToken(), id) }, {
            // One endpoint serves both follow and unfollow, switching the current state for the
            // given id; the whole response is kept.
            followResult.value = it
        })
    }

    // 添加好友
    fun addFriend(userId: String) {
        launch({ Client.create().addFriend(PreferenceCache.getToken(), userId) }, {
            addFriendResult.value = it
        })
    }

    fun getAccountBean() {
        launch({ Client.create().getAccountBean(PreferenceCache.getToken()) }, {
          userAccountData.value = it.data
        })
    }

    // 获得产品详情
    fun getGoodDetail(id: String) {
            launch({ Client.create().getGoodDetail(PreferenceCache.getToken(), id) }, {
                goodDetailData.value = it.data
            })
    }

        // 我的云店列表
    fun selectMyShopGoods(pageNum: Int, type: Int) {
        // The page size is fixed at 30, so callers only advance pageNum.
        launch({ Client.create().selectMyShopGoods(PreferenceCache.getToken(), pageNum, 30, type) }, {
            myShopProductsData.value = it
        })
    }

    // 云店列表
    fun selectShopGoods(shopId: String, pageNum: Int, orderType: Int) {
        // The page size is also fixed at 30 here, and orderType is passed on unchanged.
        launch({ Client.create().selectShopGoods(PreferenceCache.getToken(), shopId, pageNum, 30, orderType) }, {
            shopProductsData.value = it
        })
    }

    fun getCoinInfo(id: String) {
        launch({ Client.create().getCoinInfo(PreferenceCache.getToken(), id) }, {
            coinInfoData.value = it.data
        })
    }

    fun getPayOrderUrl(type: Int, num: String) {
        launch({
            Client.create().getPayUrlData(PreferenceCache.getToken(), type, num)
        }, {
            // The field is typed Any, so data is stored without any conversion.
            payOrderUrlData.value = it.data
        })
    }

    fun getBannerList(type: Int) {
        launch({
            Client.create().getBannerData(PreferenceCache.getToken(), type)
        }, {
            bannerListData.value = it.data

        })
    }

    fun getInviteUrl() {
        launch({ Client.create().getInviteUrl(PreferenceCache.getToken()) }, {
            // LiveData's value setter notifies active observers before the next line runs, so an
            // observer that reads PreferenceCache in its callback still sees the previous share
            // URL.
            inviteResult.value = it.data
            // Null data is cached as an empty string, which overwrites any share URL stored
            // earlier.
            PreferenceCache.putShareUrl(it.data as String? ?: "")
        })

    }
}
