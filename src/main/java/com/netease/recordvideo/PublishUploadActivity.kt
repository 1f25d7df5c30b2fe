/*
 * Lets the user publish a recorded video with a title, a description, a privacy level, an optional
 * shop product and an optional location. It uploads the file to NOS storage and then reports the
 * returned vid to VideoViewModel. initView reads the file path and type from the intent and
 * prepares a one-shot AMap location request. initData configures the uploader and starts
 * uploadInit, which later fills the token, bucket and object name that httpUpload needs. Pressing
 * publish runs compressVideo on a worker thread, which swaps mFile for the compressed copy when it
 * can. It then calls httpUpload on another thread; callbacks reach the UI through mHandler, and a
 * server code of 0 closes the screen with RESULT_OK.
 */
package com.netease.recordvideo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.netease.cloud.nos.android.core.CallRet
import com.netease.cloud.nos.android.exception.InvalidChunkSizeException
import com.netease.cloud.nos.android.exception.InvalidParameterException
import com.netease.nim.zjdsp.NimApplication
import com.netease.nim.zjdsp.NimUtils
import com.netease.nim.zjdsp.R
import com.netease.vcloudnosupload.AcceleratorConfig
import com.netease.vcloudnosupload.NOSUpload
import com.netease.vcloudnosupload.NOSUploadHandler
import com.hw.videoprocessor.VideoProcessor
import com.hw.videoprocessor.util.VideoProgressListener
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.kotlinutil.isEmpty
import com.sysarel.appui.kotlinutil.loadPNG
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.model.bean.GoodBean
import com.sysarel.appui.ui.activity.PrivateChooseActivity
import com.sysarel.appui.ui.live.widget.SelectGoodsPopView
import com.sysarel.appui.ui.viewmodel.VideoViewModel
import com.sysarel.library.utils.PreferenceCache
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_publish_upload.*

import org.json.JSONObject

import java.io.File

/**
 * Implements AMapLocationListener so that each fix requested in onResume is delivered to
 * onLocationChanged.
 */
class PublishUploadActivity : BaseVMActivity<VideoViewModel>(), AMapLocationListener {
    private var url: String? = null
    /**
     * Only PUBLISH_TYPE.VIDEO is acted on: it shows the cover preview and is the only type that
     * starts compression on publish.
     */
    private var type: PUBLISH_TYPE? = null
    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * Privacy level sent with the upload; defaults to 1 and is replaced by the chooser result in
     * onActivityResult, where 1, 2 and 3 map to the shown labels.
     */
    private var privateType: Int = 1
    /**
     * Coordinates are stored only while this is false.
     */
    private var isFirstLocation = false
    /**
     * Filled by loadDefaultAcceleratorConf before initData hands it to nosUpload.
     */
    private val acceleratorConf = AcceleratorConfig()
    val nosUpload = NOSUpload.getInstace(this)
    /**
     * Starts as the source file and is replaced by the compressed copy when compression succeeds,
     * so httpUpload sends whichever file is current.
     */
    var mFile: File? = null
    /**
     * mNosToken, mObject and mBucket are assigned only in uploadInit's success callback;
     * httpUpload refuses to start while any of them is null.
     */
    var mNosToken: String? = null
    var mObject: String? = null
    var mBucket: String? = null
    /**
     * Handle of the running upload; each terminal upload callback sets it back to null.
     */
    var executor: NOSUpload.UploadExecutor? = null
    /**
     * Product picked in the goods popup; its goodsId is sent with the upload, or null when nothing
     * was picked.
     */
    var goodBean: GoodBean? = null
    private var coverUrl: String? = null

    private var isUiInit = false
    override fun getLayoutResId(): Int {
        return R.layout.activity_publish_upload
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both extras are put by the companion startActivity; url is a local file path used for
        // the preview, compression and upload.
        url = intent.getStringExtra("url")
        type = intent.getSerializableExtra("type") as PUBLISH_TYPE?
        titlebar.setListener(CommonTitleBar.OnTitleBarListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                // Leaving by the title bar also reports RESULT_OK, even when nothing was
                // published.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        when (type) {
            PUBLISH_TYPE.VIDEO -> {
                Glide.with(this).load(Uri.fromFile(File(url))).into(iv_cover)
            }
        }
        progress_view.setFormat("")
        progress_view.content = "上传视频中..."
        // The client is only created here; onResume starts it, and isOnceLocation makes each start
        // deliver a single fix.
        locationClient = AMapLocationClient(applicationContext)
        locationOption = AMapLocationClientOption()
        locationOption?.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        locationOption?.isOnceLocation = true
        locationClient?.setLocationListener(this)
        locationClient?.setLocationOption(locationOption)
    }

    override fun initData() {
        // Must run before setAcceConfig so the uploader receives the filled-in values.
        loadDefaultAcceleratorConf()
        if (nosUpload != null) {
            val config = NOSUpload.Config()
            config.appKey = NimUtils.readAppKey()
            config.accid = PreferenceCache.getVodAccId()
            config.token = PreferenceCache.getImToken()
            nosUpload.setConfig(config)
            nosUpload.setAcceConfig(acceleratorConf)
        }
        // uploadInit reads the file name from mFile, so mFile has to be set first; the token
        // request therefore starts as the screen opens, before publish is pressed.
        mFile = File(url)
        uploadInit()

        // Any server message is toasted; only code 0 counts as success and closes the screen with
        // RESULT_OK.
        viewModel.uploadVideoResult.observe(this, Observer {
            it?.msg?.let { msg ->
                toast(msg)
            }
            if (it != null && it.code == 0) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun setListener() {
        super.setListener()
        // Publishing needs a non-empty title and description, and only the VIDEO type goes on to
        // compression and upload.
        click(tv_publish) {
            if (et_title.text.toString().isEmpty()) {
                toast("请输入标题")
                return@click
            }
            if (et_content.text.toString().isEmpty()) {
                toast("请输入描述内容")
                return@click
            }
            when (type) {
                PUBLISH_TYPE.VIDEO -> {
                    compressVideo()
                }
            }
        }

        // 拦截进度层的点击
        click(fl_progress) {
        }

        // The product section appears only when a shop id is cached; ll_good itself stays hidden
        // until a product is picked.
        if (PreferenceCache.getShopId().isEmpty()) {
            ll_good_uncheck.visibility = View.GONE
            ll_good.visibility = View.GONE
            goodLine.visibility = View.GONE
        } else {
            ll_good_uncheck.visibility = View.VISIBLE
            goodLine.visibility = View.VISIBLE
        }
        // Both the empty product row and the check label open the same popup, and only when it is
        // not already showing.
        click(ll_good_uncheck) {
            if (null != goodsPopView && !goodsPopView.isShowing()) {
                goodsPopView.show()
            }
        }
        click(tv_good_check) {
            if (null != goodsPopView && !goodsPopView.isShowing()) {
                goodsPopView.show()
            }
        }

        //选择隐私
        click(ll_private) {
            // The chosen level comes back through onActivityResult, which reads results with
            // request code 666.
            PrivateChooseActivity.startActivity(this, privateType)
        }
        // Refresh asks for page 1 and load-more for the given page of the cached shop's products;
        // the rows arrive through shopProductsData.
        goodsPopView.setOnGoodsListener(object : SelectGoodsPopView.GoodsListListener {
            override fun onItemClick(bean: GoodBean?) {
                goodBean = bean
                goodBean?.let {
                    ll_good.visibility = View.VISIBLE
                    iv_good_img.loadPNG(it.goodsImg)
                    tv_good.text = it.goodsName
                    tv_price.text = "￥${it.goodsPrice.getDouble_2()}"
                }

            }

            override fun onRefresh() {
                viewModel.selectShopGoods(PreferenceCache.getShopId(), 1, 2)
            }

            override fun onLoadmore(pageNum: Int) {
                viewModel.selectShopGoods(PreferenceCache.getShopId(), pageNum, 2)
            }

        })
        viewModel.shopProductsData.observe(this, Observer {
            it.data?.records?.run {
                goodsPopView.setGoodsData(this)
            }
        })
    }


    /**
     * Created on first use; setListener touches it first, so onDestroy finds an existing instance.
     */
    private val goodsPopView by lazy { SelectGoodsPopView(this) }


    /**
     * 视频压缩
     */
    private fun compressVideo() {
        // The overlay is shown before work starts, and while it is visible onKeyDown ignores the
        // back key.
        fl_progress.visibility = View.VISIBLE
        progress_view.content = "视频压缩中..."
        // VideoProcessor.process blocks, so the work runs off the main thread; every UI change
        // goes through mHandler.post, whose Handler was built on the main thread with the
        // activity.
        Thread {
            val currentTimeMillis = System.currentTimeMillis()
            mFile?.run {
                val path = mFile?.absolutePath
                val filename = mFile?.name
                val compath = "compress_$filename"
                // The compressed copy sits beside the source: for example, /sdcard/DCIM/a.mp4
                // becomes /sdcard/DCIM/compress_a.mp4.
                val comfilepath = File(parent, compath).path
                val compressTime = System.currentTimeMillis()
                val mmr = MediaMetadataRetriever()
                try {
                    mmr.setDataSource(path)
                } catch (ex: RuntimeException) {
                }
                val rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) //旋转角度
                val width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) //宽度
                val height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) //高度
                // Compression starts only when the width and height metadata can be read. Otherwise
                // the original is uploaded, as when compression fails.
                if (width != null && height != null) {
                    // Output is two thirds of each side with integer division, for example
                    // 1920x1080 becomes 1280x720 and a 1000-pixel side becomes 666.
                    val w = Integer.parseInt(width)
                    val h = Integer.parseInt(height)
                    try {
                        VideoProcessor.processor(NimApplication.appContext)
                            .input(this.absolutePath)
                            .output(comfilepath) // 2/3 分辨率
                            .outWidth(w * 2 / 3)
                            .outHeight(
                                h * 2 / 3
                            ) // 1200kbps 码率
                            .bitrate(1200000)
                            .progressListener(object : VideoProgressListener {
                                override fun onProgress(progress: Float) {
                                    // The fraction is scaled by 100, so 0.42 is shown as 42.
                                    val percent = progress * 100
                                    mHandler.post {
                                        progress_view.progress = percent
                                    }
                                }
                            })
                            .process()
                        Log.e(
                            "VideoProcessor",
                            "time = " + (System.currentTimeMillis() - compressTime)
                        )
                        // Set only after process returns without throwing, so the failure paths
                        // below still upload the untouched original.
                        mFile = File(comfilepath)
                        mHandler.post {
                            progress_view.content = "视频上传中..."
                            // Resets the bar so the upload progress starts from zero rather than
                            // from the compression value.
                            progress_view.progress = 0f
                            httpUpload()
                        }
                    } catch (E: Exception) {
                        mHandler.post {
                            toast("压缩失败")
                            httpUpload()
                        }
                    }
                } else {
                    mHandler.post {
                        toast("压缩失败")
                        httpUpload()
                    }
                }
            }
        }.start()
    }

    /**
     * Receives the init result messages sent by uploadInit's callback. A successful init shows
     * nothing; a failure toasts the code from arg1 and the text from obj.
     */
    val mHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            HandleMsg.MSG_INIT_SUCCESS -> {
            }
            HandleMsg.MSG_INIT_FAIL -> Toast.makeText(
                this,
                "init fail, code: " + msg.arg1 + ", msg: " + msg.obj as String,
                Toast.LENGTH_SHORT
            ).show()
            HandleMsg.MSG_QUERYVIDEO_SUCCESS -> Toast.makeText(
                this, "query video success: "
                        + (msg.obj as List<NOSUploadHandler.VideoQueryCallback.QueryResItem?>), Toast.LENGTH_SHORT
            ).show()
            HandleMsg.MSG_QUERYVIDEO_FAIL -> Toast.makeText(
                this,
                "query video fail, code: " + msg.arg1 + ", msg: " + msg.obj as String,
                Toast.LENGTH_SHORT
            ).show()
        }
        false
    })

    /**
     * Stopping before starting makes every return to the screen request a fresh one-shot fix.
     */
    override fun onResume() {
        super.onResume()
        locationClient?.stopLocation()
        locationClient?.startLocation()
    }

    /**
     * While the progress overlay is visible, the method returns false without calling super, so
     * back is ignored during compression or upload; otherwise the screen closes with RESULT_OK.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fl_progress.visibility == View.VISIBLE) {
                return false
            } else {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only successful fixes are used. The coordinates go into fields that httpUpload may send and
     * into PreferenceCache with the address, and the city name is shown.
     */
    override fun onLocationChanged(loc: AMapLocation?) {
        if (loc == null) {
            return
        }
        if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) { //经纬度
            if (!isFirstLocation) {
                latitude = loc.latitude.toString()
                longitude = loc.longitude.toString()
                PreferenceCache.putCurAddress(
                    if (loc.address != null) loc.address else ""
                )
                PreferenceCache.putLatitude(loc.latitude.toString())
                PreferenceCache.putLongitude(loc.longitude.toString())
                tv_location.text = loc.city
                var selectCode = ""
                val CityCode = loc.adCode
                if (CityCode.length > 5) { //获取省级code
                    selectCode = "${CityCode.substring(0, 2)}0000"
                    selectCode = "${CityCode.substring(0, 4)}00"
                }
            }
        }
    }

    //声明AMapLocationClient类对象
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    /**
     * Dismisses the popup and releases the location client; nulling the fields turns any later
     * location call through the safe calls into a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != goodsPopView && goodsPopView.isShowing) {
            goodsPopView.dismiss()
        }
        if (null != locationClient) {
            locationClient!!.onDestroy()
        }
        locationClient = null
        locationOption = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without the "type" extra falls back to 1; a value outside 1 to 3 is stored but
        // leaves the label unchanged.
        if (requestCode == 666 && data != null) {
            privateType = data.getIntExtra("type", 1)
            when (privateType) {
                1 -> tv_private.text = "公开"
                2 -> tv_private.text = "朋友"
                3 -> tv_private.text = "隐私"
            }
        }
    }

    /**
     * Requests upload credentials for the current file's name; the callback stores them and
     * notifies mHandler, so they arrive asynchronously after initData.
     */
    private fun uploadInit() {
        if (mFile == null) {
            Toast.makeText(this, "please select file first!", Toast.LENGTH_SHORT).show()
        }
        val fileName: String =
            mFile!!.getName()
        nosUpload.fileUploadInit(
            fileName, null,
            -1,
            "104478163",
            "http://callback.example/api/works/callbackUrl",
            null,
            -1,
            null,
            object : NOSUploadHandler.UploadInitCallback {
                // The fields are assigned before the message is sent, so they are already set when
                // mHandler handles MSG_INIT_SUCCESS.
                override fun onSuccess(nosToken: String, bucket: String, objectName: String) {
                    mNosToken = nosToken
                    mObject = objectName
                    mBucket = bucket
                    val msg: Message = Message.obtain(mHandler, HandleMsg.MSG_INIT_SUCCESS)
                    mHandler.sendMessage(msg)
                }

                override fun onFail(code: Int, msg: String) {
                    val m: Message = Message.obtain(mHandler, HandleMsg.MSG_INIT_FAIL)
                    m.arg1 = code
                    m.obj = msg
                    mHandler.sendMessage(m)
                }
            })
    }

    fun httpUpload() {
        // The upload runs only after uploadInit has delivered token, bucket and object. Until
        // then, calling this hides the progress layer and says the upload failed.
        if (mObject == null || mBucket == null || mNosToken == null) {
            fl_progress.visibility = View.GONE
            toast("上传失败")
            return
        }
        // Runs on a worker thread because executor.join below blocks until the upload finishes.
        Thread(Runnable {
            var uploadContext: String? = null
            // A context stored for this file lets putFileByHttp continue an earlier upload; an
            // empty stored value, as left after a success, is passed as null so a new upload
            // starts.
            uploadContext = nosUpload.getUploadContext(mFile)
            if (uploadContext == null || uploadContext.isEmpty()) {
                uploadContext = null
            }
            try {
                executor = nosUpload.putFileByHttp(
                    mFile, uploadContext, mBucket, mObject, mNosToken,
                    object : NOSUploadHandler.UploadCallback {
                        override fun onUploadContextCreate(
                            uploadContextId: String?,
                            uploadContext: String?
                        ) {
                            nosUpload.setUploadContext(mFile, uploadContext)
                        }

                        override fun onProcess(current: Long, total: Long) {
                            // Skips zero totals so the division cannot produce an infinite or NaN
                            // value; for example 512 of 2048 bytes with maxProgress 100 gives 25,
                            // shown as "25%".
                            if (total == 0L) {
                                return
                            }
                            val percent =
                                current * 1f / total * progress_view.maxProgress
                            mHandler.post {
                                progress_view.progress = percent
                                progress_view.content = "${percent.toInt()}%"
                            }
                        }

                        override fun onSuccess(ret: CallRet?) {
                            executor = null
                            // Clears the stored context so a later upload of the same file starts
                            // over.
                            nosUpload.setUploadContext(mFile, "")
                            mHandler.post {
                                fl_progress.visibility = View.GONE
                                toast("上传成功")
                            }
                            // The vid is read from a callback body shaped like
                            // {"ret":{"vid":...}}; without it no publish request is made, though
                            // the overlay is already hidden and success was toasted.
                            ret?.callbackRetMsg?.let {
                                val jsonObject = JSONObject(it)
                                if (jsonObject.has("ret")) {
                                    jsonObject.getJSONObject("ret")?.let {
                                        if (it.has("vid")) {
                                            it.getString("vid")?.let { vid ->
                                                mHandler.post {
                                                    // The location switch decides whether coordinates
                                                    // are sent; they can still be null when no fix has
                                                    // arrived.
                                                    if (switch_location.isChecked) {
                                                        viewModel.uploadVideo(
                                                            vid,
                                                            et_title.text.toString(),
                                                            et_content.text.toString(),
                                                            privateType,
                                                            goodBean?.goodsId,
                                                            latitude,
                                                            longitude
                                                        )
                                                    } else {
                                                        viewModel.uploadVideo(
                                                            vid,
                                                            et_title.text.toString(),
                                                            et_content.text.toString(),
                                                            privateType,
                                                            goodBean?.goodsId, null, null
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        override fun onFailure(ret: CallRet) {
                            executor = null
                            mHandler.post {
                                Toast.makeText(
                                    this@PublishUploadActivity,
                                    "upload fail",
                                    Toast.LENGTH_SHORT
                                ).show()
                                progress_view.progress = 0f
                                fl_progress.visibility = View.GONE
                            }
                        }

                        override fun onCanceled(ret: CallRet) {
                            executor = null
                            mHandler.post {
                                Toast.makeText(
                                    this@PublishUploadActivity,
                                    "upload cancel",
                                    Toast.LENGTH_SHORT
                                ).show()
                                progress_view.progress = 0f
                                fl_progress.visibility = View.GONE
                            }
                        }
                    })
                // Keeps this worker alive until the upload ends, so exceptions thrown while it
                // runs reach the catch below.
                if (executor != null) {
                    executor!!.join()
                }
            } catch (e: Exception) {
                // Any exception only hides the overlay, without a message.
                mHandler.post { fl_progress.visibility = View.GONE }
            }
        }).start()
    }

    /**
     * Sets 32 KiB chunks, 2 chunk retries, 10 s and 30 s connect and read timeouts, 10 s lbs
     * timeouts, a refresh interval of 2*3600 = 7200 and a monitor interval of 120000 ms. If a
     * setter throws, the trace is printed and fields set before it keep their values.
     */
    private fun loadDefaultAcceleratorConf() {
        try {
            acceleratorConf.chunkSize = 32 * 1024
            acceleratorConf.chunkRetryCount = 2
            acceleratorConf.connectionTimeout = 10000
            acceleratorConf.soTimeout = 30000
            acceleratorConf.lbsConnectionTimeout = 10000
            acceleratorConf.lbsSoTimeout = 10000
            acceleratorConf.refreshInterval = 2 * 3600L
            acceleratorConf.monitorInterval = 2 * 60 * 1000L
            acceleratorConf.isMonitorThread = true
        } catch (e: InvalidChunkSizeException) {
            e.printStackTrace()
        } catch (e: InvalidParameterException) {
            e.printStackTrace()
        }
    }

    companion object {
        const val REQUEST_PUBLISH = 789
        /**
         * The caller must be an Activity because of the cast; the result comes back to it with
         * request code REQUEST_PUBLISH.
         */
        fun startActivity(context: Context, url: String, type: PUBLISH_TYPE) {
            val intent = Intent(context, PublishUploadActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent, REQUEST_PUBLISH)
        }

        /**
         * Values for Message.what that mHandler switches on.
         */
        private object HandleMsg {
            const val MSG_INIT_SUCCESS = 0
            const val MSG_INIT_FAIL = 1
            const val MSG_QUERYVIDEO_SUCCESS = 2
            const val MSG_QUERYVIDEO_FAIL = 3
        }
    }
}
