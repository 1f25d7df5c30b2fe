/*
 * Sends video-related requests to the server through Client: video upload, the paged live-video
 * list, follow toggling, like toggling and commenting. Each method hands the inherited launch two
 * things: a block that creates a Client and reads the stored token when the request runs, and a
 * handler for the response. Upload and list results are posted to LiveData fields for observers to
 * watch. Follow, like and comment results go to success and error callbacks supplied by the
 * caller.
 */
package com.sysarel.appui.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.sysarel.appui.app.bean.PageData
import com.sysarel.appui.client.Client
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.appui.mvp.LiveVideoBean
import com.sysarel.appui.network.error.ResponseThrowable
import com.sysarel.library.utils.PreferenceCache

/***
 * 视频相关数据源
 */
class VideoViewModel : CommonViewModel() {
    /**
     * 视频上传
     */
    val uploadVideoResult = MutableLiveData<BaseBean<Any>>()
    /**
     * The optional goods id and coordinates are passed to the client exactly as given, null
     * included, and lookStatus is forwarded unchanged.
     */
    fun uploadVideo(
        videoId: String,
        videoName: String,
        videoDescription: String,
        lookStatus: Int,
        goodsId: String?,
        latitudeNum: String?,
        longitudeNum: String?
    ) {
        launch(
            {
                val client = Client.create()
                // The token is read on every call, so a changed stored token is used by the next
                // request.
                val token = PreferenceCache.getToken()
                client.uploadVideo(
                    token,
                    videoId,
                    videoName,
                    videoDescription,
                    lookStatus,
                    goodsId,
                    latitudeNum,
                    longitudeNum
                )
            },
            { uploadVideoResult.value = it }
        )

    }

    /**
     * 直播首页接口
     */
    val homeLiveVideosData = MutableLiveData<BaseBean<PageData<LiveVideoBean>>>()

    /**
     * Each response replaces the current value of homeLiveVideosData, so adding new pages to
     * earlier ones is left to the observer.
     */
    fun selLiveVideoList(pageNum: Int, pageSize: Int, type: Int) {
        launch(
            { Client.create().selLiveVideoList(PreferenceCache.getToken(), pageNum, pageSize, type) },
            { homeLiveVideosData.value = it })
    }
    /**
     * 关注与取消关注
     */
    fun switchFollowState(
        id: String,
        success: (BaseBean<Any>) -> Unit,
        errorCall: (ResponseThrowable) -> Unit = {}
    ) {
        // When the caller omits errorCall, it defaults to an empty lambda.
        launch(
            {
                Client.create().switchFollowState(PreferenceCache.getToken(), id)
            },
            success,
            errorCall

        )
    }
    /**
     * 点赞与取消点赞
     */
    fun switchLikeState(
        id: String,
        type: Int,
        success: (BaseBean<Any>) -> Unit,
        errorCall: (ResponseThrowable) -> Unit = {}
    ) {
        // Besides the callbacks, this call also passes an empty block and false to launch, where
        // the other methods rely on its defaults.
        launch(
            {
                Client.create().switchLikeState(PreferenceCache.getToken(), id, type)
            },
            success,
            errorCall,
            {},
            false
        )
    }
    /**
     * 评论
     */
    fun comment(
        sourceId: String,
        comment: String,
        success: (BaseBean<Any>) -> Unit,
        errorCall: (ResponseThrowable) -> Unit = {}
    ) {
        launch(
            {
                Client.create().comment(PreferenceCache.getToken(), sourceId, comment)
            },
            success,
            errorCall
        )
    }
}
