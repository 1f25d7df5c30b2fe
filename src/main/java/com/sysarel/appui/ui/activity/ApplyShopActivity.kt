/*
 * Collects a shop application form: text fields, a region picked from a dialog, and several
 * uploaded images, then submits them through BusinessViewModel.applyShop. Every image tap sets
 * selectType, asks for camera and storage permission, and opens a single-image Matisse picker.
 * onActivityResult uploads ID and licence photos directly, and sends the logo and store photos
 * through a square UCrop first. Each upload is tagged with selectType as a string, and the
 * uploadImgResult observer uses that tag to route the returned URL into a field or the store-photo
 * grid. Because of this, selectType must not change between the pick and the upload.
 */
package com.sysarel.appui.ui.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ObjectUtils
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.isEmpty
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.model.bean.BusinessTypeBean
import com.sysarel.appui.ui.adapter.UploadImgsAdapter
import com.sysarel.appui.ui.viewmodel.BusinessViewModel
import com.sysarel.appui.ui.widget.AddressDialog
import com.sysarel.appui.utils.GifSizeFilter
import com.sysarel.appui.utils.Glide4Engine
import com.sysarel.appui.utils.ImageLoaderUtil
import com.sysarel.library.utils.PreferenceCache
import com.tbruyelle.rxpermissions2.RxPermissions
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import kotlinx.android.synthetic.main.activity_apply_shop.*

import java.io.File

class ApplyShopActivity : BaseVMActivity<BusinessViewModel>() {


    /**
     * Local file path of the most recent picked or cropped image; it is passed to uploadPic and
     * then only overwritten.
     */
    private var path: String? = null

    //读取权限请求
    private var rxPermissions: RxPermissions? = null

    /**
     * One request code is shared by every picker launch, so onActivityResult relies on selectType,
     * not the code, to tell which image slot is being filled.
     */
    private val REQUEST_CHOOSE_LICENCE = 0x46

    /**
     * Backing list for the store-photo grid, and the adapter holds this same list. An empty string
     * marks the trailing "add" cell, so the list starts as a single blank slot.
     */
    private val urls = mutableListOf<String>("")

    /**
     * Besides -1, it holds a grid position (0, 1, 2…) for store photos, or 3 to 6 for ID front, ID
     * back, licence and hand-held ID. It is sent back as the upload tag.
     */
    private var selectType = -1 //-1为上传商家logo

    private val types: MutableList<BusinessTypeBean> = mutableListOf()


    private var type = 2

    /**
     * Lazy, so the adapter is built on first use in initView and wraps the live urls list.
     */
    private val adapter by lazy { UploadImgsAdapter(R.layout.item_upload_imgs, urls) }


    override fun getLayoutResId(): Int {
        return R.layout.activity_apply_shop
    }


    override fun initView(savedInstanceState: Bundle?) {
        titlebar.setListener(object : CommonTitleBar.OnTitleBarListener {
            override fun onClicked(p0: View?, action: Int, p2: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    onBackPressed()
                }
            }

        })
        // These locals are captured by the commit click handler and refilled from the views on
        // every tap. The initial values are never submitted.
        var shopName = ""

        var shopPhone = ""

        var shopAddres = ""

        var shopDesc = ""

        var shopRebate = "1.0"

        var loginPass = ""

        // Pre-fills the detailed address with the cached current address; the user can still edit
        // it.
        et_address.setText(PreferenceCache.getCurAddress())

        // Three columns; with the upload handling below, the grid shows at most three photos, or
        // fewer plus one blank add cell.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter

        // Closing removes the entry at that grid position, which shifts the positions of the later
        // images, and puts back the blank "add" entry when a full grid loses one.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_close -> {
                    urls.removeAt(position)
                    if (urls.none { it.isEmpty() }) urls.add("")
                    adapter.notifyDataSetChanged()
                }
                R.id.iv_pictrue -> {
                    // The tapped grid position becomes the upload tag, so the result lands back in
                    // the same cell.
                    selectType = position
                    startRequestPhotoPermision()
                }
            }
        }

        //LOGO
        iv_pictrue.click {
            selectType = -1
            startRequestPhotoPermision()
        }

        id_zheng.click {
            selectType = 3
            startRequestPhotoPermision()
        }

        id_fan.click {
            selectType = 4
            startRequestPhotoPermision()
        }

        id_hold.click {
            selectType = 6
            startRequestPhotoPermision()
        }

        license.click {//上传营业执照
            selectType = 5
            startRequestPhotoPermision()
        }



        // The region is kept in province, city and area separately from the label, because the
        // commit check needs all three pieces.
        tv_address.click {
            AddressDialog.Builder(this)
                    .setTitle("选择地区")
                    .setListener(object : AddressDialog.OnListener {

                        override fun onSelected(dialog: Dialog?, province: String?, city: String?, area: String?) {
                            this@ApplyShopActivity.province = province
                            this@ApplyShopActivity.city = city
                            this@ApplyShopActivity.area = area
                            // A null part shows as nothing. For example, a null area gives just
                            // province plus city in the label.
                            tv_address.text = "${province ?: ""}${city ?: ""}${area ?: ""}"
                        }

                        override fun onCancel(dialog: Dialog?) {}

                    })
                    .show()

        }


        tv_commit.click {
            shopName = et_shop_name.text.toString()

            shopPhone = et_phone.text.toString()

            val shopRegion = tv_address.text.toString()

            shopAddres = et_address.text.toString()

            shopDesc = et_descripe.text.toString()

            loginPass = et_password.text.toString()

            shopRebate = discount.text.toString()


            if (shopPhone.isBlank()) {
                toast("请输入您的手机号码")
                return@click
            }

            if (shopName.isBlank()) {
                toast("请输入门店名称")
                return@click
            }

            // Only the region fields from the dialog are checked here; the label text is used
            // later only to build the address string.
            if (province.isNullOrEmpty()||city.isNullOrEmpty()||area.isNullOrEmpty()) {
                toast("请选择门店所在城市")
                return@click
            }



            if (shopAddres.isBlank()) {
                toast("请输入门店详细地址")
                return@click
            }

            if (shopDesc.isBlank()) {
                toast("请输入店铺简介")
                return@click
            }

            if (shopRebate.isBlank()) {
                toast("请输入的店铺折扣，折扣需要大于0，且少于等于1")
                return@click
            }

            // Must parse and lie in (0, 1]. For example, "0.85" passes, while "1.5", "0" and "abc"
            // (null from parsing) are all rejected.
            val rebate = shopRebate.toFloatOrNull()
            if (rebate == null || rebate <= 0 || rebate > 1) {
                toast("输入的店铺折扣需要大于0，且少于等于1")
                return@click
            }

            // Passwords shorter than six characters are rejected, so "12345" fails and "123456"
            // passes.
            if (loginPass.isBlank() || loginPass.length < 6) {
                toast("店铺登录密码不能少于6位哦")
                return@click
            }

            if (idImg1.isEmpty()) {
                toast("请上传身份证正面图")
                return@click
            }

            if (idImg2.isEmpty()) {
                toast("请上传身份证反面图")
                return@click
            }

            if (idImg3.isEmpty()) {
                toast("请上传手持身份证照片")
                return@click
            }

            if (zhizhaoImg.isEmpty()) {//营业执照
                toast("请上传营业执照图片")
                return@click
            }

            // The logo is the only image checked against null directly; it is set only by the "-1"
            // upload result.
            if (imageUrl == null) {
                toast("请上传商家封面图")
                return@click
            }

            // The blank add cell does not count, so at least one real uploaded URL is required.
            if (urls.none { it.isNotBlank() }) {
                toast("请上传商家门店图")
                return@click
            }


            var params = mutableMapOf<String, String>()
            params["token"] = PreferenceCache.getToken()
            params["shopPhone"] = shopPhone
            params["shopName"] = shopName
            // Region label and detail are joined with no separator, e.g. "ProvinceCityArea"
            // followed by the street text.
            params["shopAddress"] = "$shopRegion$shopAddres"
            params["shopService"] = shopDesc
            params["shopRebate"] = shopRebate
            params["loginPass"] = loginPass

            params["cardFront"] = idImg1 ?: ""
            params["cardBack"] = idImg2 ?: ""
            params["cardHand"] = idImg3 ?: ""
            params["shopLicense"] = zhizhaoImg ?: ""

            params["shopLogo"] = imageUrl ?: ""

            // Kotlin's List.toString is used, so two URLs a and b are sent as the single string
            // "[a, b]".
            var img: String = urls.filter { it.isNotBlank() }.toString()


            params["shopImages"] = img

            // Success is reported asynchronously through applyShopResult, which is observed in
            // initData.
            viewModel.applyShop(params)

        }
    }

    override fun initData() {

        // Any non-null result closes the form after showing its message; nothing here inspects
        // whether the application succeeded.
        viewModel.applyShopResult.observe(this, Observer {
            if (it != null) {
                toast(it.msg)
                finish()
            }
        })

        // Routes each uploaded URL by the tag that was set from selectType when the upload
        // started.
        viewModel.uploadImgResult.observe(this, Observer {
            if (it != null) {

                when (it.tag) {
                    "0" -> {
                        // If the slot holds the blank add cell, the URL is inserted before it, so
                        // the blank moves right. For example, [""] becomes ["a", ""], and a second
                        // pick at 1 gives ["a", "b", ""]. Tapping a filled slot replaces it
                        // instead.
                        if (urls[0].isEmpty()) {
                            urls.add(0, it.url)
                        } else {
                            urls[0] = it.url
                        }
                        adapter.notifyDataSetChanged()
                    }

                    "1" -> {
                        if (urls[1].isEmpty()) {
                            urls.add(1, it.url)
                        } else {
                            urls[1] = it.url
                        }
                        adapter.notifyDataSetChanged()
                    }

                    "2" -> {
                        // Slot 2 always overwrites in place, so a third photo replaces the blank
                        // cell and the grid ends full at ["a", "b", "c"] with no add cell. Closing
                        // one re-adds the blank.
                        urls[2] = it.url
                        adapter.notifyDataSetChanged()
                    }

                    "-1" -> {//上传店铺图像
                        imageUrl = it.url
                        ImageLoaderUtil.getInstance().loadImageFitCenter(this, imageUrl, iv_pictrue)
                    }

                    "3" -> {//身份证正面照
                        idImg1 = it.url
                        ImageLoaderUtil.getInstance().loadImagePayCode(this, it.url, iv_id_zheng)
                    }

                    "4" -> {//身份证反面照
                        idImg2 = it.url
                        ImageLoaderUtil.getInstance().loadImagePayCode(this, it.url, iv_id_fan)
                    }

                    "5" -> {//营业执照
                        zhizhaoImg = it.url
                        ImageLoaderUtil.getInstance().loadImagePayCode(this, it.url, iv_license)
                    }

                    "6" -> {//手持正面照
                        idImg3 = it.url
                        ImageLoaderUtil.getInstance().loadImagePayCode(this, it.url, iv_id_hold)
                    }
                }
            }
        })

    }

    /**
     * Set only by the address dialog; all three must be non-empty before commit proceeds.
     */
    var province: String? = null
    var city: String? = null
    var area: String? = null

    //营业执照
    private var zhizhaoImg: String? = null

    //身份证正面、反面、手持照
    private var idImg1: String? = null
    private var idImg2: String? = null
    private var idImg3: String? = null
    /**
     * Logo URL from the "-1" upload tag; it is required at commit.
     */
    private var imageUrl: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CHOOSE_LICENCE) {
            // A cancelled picker returns no data, and the pending selectType is simply left for
            // the next tap.
            data ?: return
            when (selectType) {


                3, 4, 5, 6 -> {//证件照和营业执照直接上传，不裁剪
                    val selected = Matisse.obtainPathResult(data)
                    if (!ObjectUtils.isEmpty(selected)) {
                        path = selected[0]

                        viewModel.uploadPic(path ?: "", selectType.toString())
                    }
                }
                else -> {

                    // The logo (-1) and grid positions land here and are cropped to a 1:1 image of
                    // at most 500×500 before upload. A timestamped file name in cacheDir gives
                    // each crop its own output file.
                    val selected = Matisse.obtainResult(data)
                    if (!ObjectUtils.isEmpty(selected)) {
                        //只能选择一张图片，裁剪第一张
                        UCrop.of(selected[0], Uri.fromFile(File(cacheDir, "code_img_${System.currentTimeMillis()}.png")))
                                .withAspectRatio(1f, 1f)
                                .withMaxResultSize(500, 500)
                                .start(this)

                    }
                }
            }

        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {//裁剪完成后上传

            data ?: return
            // The crop result has no tag of its own, so the upload uses whatever selectType was
            // set when the picker was opened.
            path = UCrop.getOutput(data)?.path
            viewModel.uploadPic(path ?: "", selectType.toString())
        } else if (resultCode == UCrop.RESULT_ERROR) {
            toast("裁剪失败")
        }


    }


    private fun startRequestPhotoPermision() {

        //先申请权限，再显示对话框
        if (null == rxPermissions) {
            // Created once and reused for later taps.
            rxPermissions = RxPermissions(this)
        }
        // The emitted boolean is true only when all three permissions are granted; on denial
        // nothing is shown.
        rxPermissions?.request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
                )?.subscribe { aBoolean ->
            if (aBoolean) {//已授权，显示拍照和选取本地图片的选择框
                showPhotoChoose()
            }
        }
    }

    /**
     * Allows one JPEG or PNG, taken either from the gallery or from the camera. Camera captures
     * are stored through the app's file provider authority. The result always comes back under
     * REQUEST_CHOOSE_LICENCE.
     */
    private fun showPhotoChoose() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(false)
                .maxSelectable(1)
                .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(resources.getDimensionPixelSize(com.sysarel.library.R.dimen.dp_120))
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "com.netease.nim.zjdsp.fileProvider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(Glide4Engine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .forResult(REQUEST_CHOOSE_LICENCE)
    }


}
