/*
 * Shows a vertical feed of videos, one full-screen item per swipe, starting from the list and
 * position passed in by newInstance, and handles follow, like, comment, profile and share taps on
 * each item. PagerSnapHelper snaps the RecyclerView to one item; when scrolling stops, the snapped
 * position becomes the adapter's currentPosition, and onResume/onPause resume or pause that
 * player. Comments open in a bottom sheet whose pages come from CommentListPresenter through
 * onCommentsSuccess. commentPageNum is shared by the sheet's load-more listener, pushComment and
 * onCommentsSuccess, and CommentLikeCallback reads commentDataList and commentAdapter directly.
 */
package com.sysarel.appui.ui.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.king.zxing.util.CodeUtils
import com.netease.nim.zjdsp.R
import com.sysarel.appui.app.bean.PageData
import com.sysarel.appui.base.BaseVMActivity
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.saveBitmap
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.model.bean.CommentRecord
import com.sysarel.appui.mvp.goods.CommentListContract
import com.sysarel.appui.mvp.goods.CommentListPresenter
import com.sysarel.appui.network.entity.HomeVideoBean
import com.sysarel.appui.ui.adapter.ListVideoAdapter
import com.sysarel.appui.ui.adapter.WorksCommentAdapter
import com.sysarel.appui.ui.viewmodel.VideoViewModel
import com.sysarel.library.utils.PreferenceCache

import kotlinx.android.synthetic.main.activity_personal_videos.*

import java.io.File
import java.io.Serializable
import java.util.regex.Pattern

class PersonalVideosActivity :
    BaseVMActivity<VideoViewModel>(),
    BaseQuickAdapter.OnItemChildClickListener, CommentListContract.IView {

    companion object {
        /**
         * The list goes as a Serializable under "playerList" in a bundle stored as the "listData"
         * extra, next to the starting "position"; initView reads it back with the same keys.
         */
        fun newInstance(context: Context, position: Int, playerList: MutableList<HomeVideoBean>) {
            val intent = Intent(context, PersonalVideosActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("playerList", playerList as Serializable)
            bundle.putInt("position", position)
            intent.putExtra("listData", bundle)
            context.startActivity(intent)
        }
    }

    private var currentPosition = 0

    /**
     * Index in urlList to open at; -1 when the intent carries no bundle.
     */
    private var checkIndex = -1

    private var isPause = true
    /**
     * Index in urlList of the video whose comments are shown; it must be set before
     * showBottomSheetDialog reads urlList[commentPos].
     */
    private var commentPos = 0

    override fun getLayoutResId(): Int = R.layout.activity_personal_videos

    override fun initView(savedInstanceState: Bundle?) {
        val listData = intent?.getBundleExtra("listData")
        checkIndex = listData?.getInt("position") ?: -1
        val playerList = listData?.getSerializable("playerList")
        val listVideoBean = playerList as MutableList<HomeVideoBean>
        urlList.addAll(listVideoBean ?: mutableListOf())
        iv_back.click {
            onBackPressed()
        }
        snapHelper.attachToRecyclerView(recyclerView)
        // Jumps to the next item only when one exists: with 5 videos, position 3 scrolls to 4,
        // while position 4 stays put.
        videoAdapter.setOnNextPageListener(object : ListVideoAdapter.OnNextPageListener {
            override fun onNextPage(position: Int) {
                if (urlList.size - 1 > position) {
                    recyclerView.scrollToPosition(position + 1)
                }
            }
        })
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = videoAdapter
        videoAdapter.setOnItemChildClickListener(this)
        if (urlList.size - 1 >= checkIndex) {
            // The scroll and the adapter's current position are set 10 ms later on the main
            // thread, after the layout manager and adapter above are attached.
            Handler().postDelayed({
                recyclerView.scrollToPosition(checkIndex) //设置位置
                videoAdapter.currentPosition = checkIndex
            }, 10)
        }
    }

    override fun initData() {
        // Page 1 replaces urlList and later pages append to it. hasMoreVideoData is reset first,
        // so an empty response leaves it false. With current 2 of 3 pages it becomes true, with 3
        // of 3 false; pageNum then moves on for the next request.
        viewModel.homeVideosData.observe(this, Observer {
            hasMoreVideoData = false
            val data = it?.data ?: return@Observer
            if (pageNum == 1) {
                urlList.clear()
            }
            hasMoreVideoData = data.pages > 0 && data.current < data.pages
            (data.records ?: arrayListOf()).forEach { bean ->
                val videoBean = HomeVideoBean()
                videoBean.videoBean = bean
                urlList.add(videoBean)
            }
            pageNum ++
            videoAdapter.notifyDataSetChanged()
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a settled scroll updates the playing position; findSnapView returns null
                // when there is no child to snap to, and then nothing changes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取到对应的position
                    val snapView = snapHelper.findSnapView(layoutManager)
                    if (snapView != null) {
                        val position = recyclerView.getChildAdapterPosition(snapView)
                        videoAdapter?.currentPosition = position
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })
    }

    override fun onFailure() {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * isPause is cleared before the check, so each resume restarts the adapter's current player.
     */
    override fun onResume() {
        super.onResume()
        Log.e("HomeVideoFragment", "onResume" + indexTag)
        isPause = false
        if (!isPause) {
            videoAdapter?.resumePlayer()
        }
    }

    /**
     * Each pause sets isPause and pauses the current player, so playback stops while the screen is
     * hidden.
     */
    override fun onPause() {
        super.onPause()
        Log.e("HomeVideoFragment", "onPause" + indexTag)
        isPause = true
        if (isPause) {
            videoAdapter?.pauseCurPlayer()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Every branch acts on the tapped item's videoBean, fetched once here from urlList.
        val video = urlList[position].videoBean
        when (view?.id) {
            // 关注
            R.id.ll_guanzhu -> {
                // The follow flag changes only in the success callback; the failure lambda is
                // empty, so a failed request leaves the item as it was.
                viewModel.switchFollowState(video.customerId, {
                    toast(it.msg)
                    // The broadcast carries the new value so receivers of "refreshFollowState" can update.
                    val followState = if (video.flagFollow > 0) 0 else 1
                    video.flagFollow = followState
                    val intent = Intent("refreshFollowState")
                    intent.putExtra("id", video.customerId)
                    intent.putExtra("followState", followState)
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                    // The string goes to that row's bind as a payload, so only the tapped row is
                    // updated.
                    videoAdapter?.notifyItemChanged(position, "update follow state $position")
                }, {})
            }
            // 点赞
            R.id.ll_zan -> {
                // Type 1 is used for a video here; the comment sheet sends type 2 with a comment
                // id.
                viewModel.switchLikeState(video.worksId, 1, {
                    toast(it.msg)
                    video.flagLike = if (video.flagLike > 0) 0 else 1
                    // The count follows the flag just flipped: flagLike 0 with likeNum 10 becomes
                    // flagLike 1 with likeNum 11, and flipping back gives 0 and 10.
                    video.likeNum += if (video.flagLike > 0) 1 else -1
                    videoAdapter?.notifyItemChanged(position, "update like state $position")
                }, {})
            }
            // 评论
            R.id.ll_comment -> {
                commentPos = position
                showBottomSheetDialog()
            }
            // 头像
            R.id.iv_profile -> {
                PersonalHomeActivity.startActivity(this, video.customerId, null)
            }
            R.id.iv_share -> {
                // Sharing needs a stored share code; with none the tap ends after the toast.
                val shareCode = PreferenceCache.getShareCode()
                if (TextUtils.isEmpty(shareCode)) {
                    toast("没有内容分享")
                    return
                }
                // The share code is encoded into a 600-pixel QR bitmap.
                val qrCode = CodeUtils.createQRCode(shareCode, 600)
                // The file name carries the current time in milliseconds, so each share writes a
                // new PNG under DCIM/Camera.
                val filename =
                    Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + System.currentTimeMillis() + "_code.png"
                saveBitmap(filename, qrCode)
                Log.e("CODE=", filename)
                val intent = Intent()
                intent.action = Intent.ACTION_SEND //设置分享行为
                intent.type = "image/*" //设置分享内容的类型
                // Lists every activity that accepts ACTION_SEND for images; the share ends if
                // there is none.
                val resolveInfoList = packageManager.queryIntentActivities(intent, 0)
                if (resolveInfoList.isEmpty()) {
                    toast("没有应用可以分享此类信息")
                    return
                }
                val mTargetIntent = mutableListOf<LabeledIntent>()
                resolveInfoList.forEachIndexed { index, it ->
                    val activityInfo = it.activityInfo
                    // Only handlers from these two package names are kept, and each gets its own
                    // intent aimed at that exact component.
                    if (activityInfo.packageName == "com.tencent.mm" || activityInfo.packageName == "com.tencent.mobileqq") {
                        val targetIntent = Intent()
                        targetIntent.action = intent.action
                        targetIntent.type = intent.type
                        targetIntent.`package` = activityInfo.packageName
                        targetIntent.component = ComponentName(activityInfo.packageName, activityInfo.name)
                        val file = File(filename)
                        targetIntent.putExtra(
                            Intent.EXTRA_STREAM,
                            if (applicationInfo.targetSdkVersion >= 24 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Where the gallery takes no image, the file goes out through the app's file provider.
                                runCatching { MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, file.name, null) }.getOrNull()
                                    ?.let { Uri.parse(it) } ?: FileProvider.getUriForFile(this, "com.netease.nim.zjdsp.fileProvider", file)
                            } else {
                                // Before Android N, or when the target SDK is below 24, a plain
                                // file URI is attached.
                                Uri.fromFile(file)
                            }
                        )
                        // Only the four activity names in the when receive a title; a handler with
                        // a blank title is dropped at the next check.
                        var title = ""
                        when (activityInfo.name) {
                            "com.tencent.mm.ui.tools.ShareToTimeLineUI" -> title = "朋友圈"
                            "com.tencent.mm.ui.tools.ShareImgUI" -> title = "微信好友"
                            "com.tencent.mobileqq.activity.JumpActivity" -> title = "QQ好友"
                            "com.tencent.mobileqq.activity.qfileJumpActivity" -> title = "我的电脑"
                        }
                        if (!title.isBlank())
                            mTargetIntent.add(LabeledIntent(targetIntent, targetIntent.`package`, title, 0))
                    }
                }
                if (mTargetIntent.isEmpty()) {
                    toast("没有应用可以分享此类信息")
                    return
                }
                // The first labelled intent becomes the chooser's main target and the rest go in
                // EXTRA_INITIAL_INTENTS, so each shows once: three matches give one main target
                // and two extra ones.
                val chooser = Intent.createChooser(mTargetIntent.removeAt(0), "分享到")
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, mTargetIntent.toTypedArray())
                startActivity(chooser)
            }
        }
    }

    /**
     * 评论的bottomSheet
     */
    private fun showBottomSheetDialog() {
        // Builds a new sheet on each call but reuses the one commentAdapter, so every opening
        // replaces the adapter's child-click and load-more listeners.
        val inflate = layoutInflater.inflate(R.layout.bottom_comment_panel, null)
        val tv_title: TextView = inflate.findViewById(R.id.title)
        val iv_close = inflate.findViewById<ImageView>(R.id.close_btn)
        val recyclerView = inflate.findViewById<RecyclerView>(R.id.commentList)
        val comment = inflate.findViewById<EditText>(R.id.comment)
        val sendBtn = inflate.findViewById<TextView>(R.id.send_btn)
        // The video is fixed when the sheet opens, so load-more and sending in this sheet act on
        // it even if the feed scrolls behind.
        val item = urlList[commentPos]
        tv_title.text = getString(R.string.num_of_comment, item.videoBean.evaluateNum)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // A like on a comment sends type 2 with that row's commentId; CommentLikeCallback flips
        // the flag for the same position on success.
        commentAdapter.setOnItemChildClickListener { _, _, position ->
            viewModel.switchLikeState(commentDataList[position].commentId, 2, CommentLikeCallback(this, position), {})
        }
        recyclerView.adapter = commentAdapter
        // Page 1 is asked for when the sheet opens; the end of the list asks for the page after it.
        commentAdapter.setOnLoadMoreListener({
            if (commentPageNum > 1) commentListPresenter.getCommentsData(item.videoBean.worksId, commentPageNum, commentPageSize)
        }, recyclerView)
        // Returning true only for the send action consumes it, and other editor actions go on to
        // the default handling.
        comment.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val trim = comment.text.trim().toString()
                pushComment(trim, comment, item)
            }
            actionId == EditorInfo.IME_ACTION_SEND
        }
        sendBtn.setOnClickListener {
            val trim = comment.text.trim().toString()
            pushComment(trim, comment, item)
        }
        val bottomSheetDialog = BottomSheetDialog(this, R.style.CustomShapeAppearanceBottomSheetDialog)
        bottomSheetDialog.setContentView(inflate)
        // Back and outside touches do not close the sheet; the close button and the hidden state
        // dismiss it.
        bottomSheetDialog.setCancelable(false)
        if (inflate.parent is ViewGroup) {
            (inflate.parent as ViewGroup).setBackgroundResource(android.R.color.transparent)
        }
        val parent = inflate.parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(parent)
        // Peek height is two thirds of the screen: 2400 px tall gives 1600 px. The sheet container
        // is then sized to the same height, so the sheet opens at that size.
        bottomSheetBehavior.peekHeight = resources.displayMetrics.heightPixels * 2 / 3
        val view = bottomSheetDialog.findViewById<ViewGroup>(R.id.design_bottom_sheet)
        if (view != null) {
            val layoutParams = view.layoutParams
            layoutParams?.height = bottomSheetBehavior.peekHeight
        }
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetDialog.dismiss()
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // Any drag is pushed back to collapsed, so the user cannot resize the sheet by
                    // dragging.
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        iv_close.setOnClickListener { bottomSheetDialog.dismiss() }
        // Page 1 starts the list afresh, so the previous video's comments go before the sheet
        // shows; left in, their last row would ask for a page while page 1 is still on its way.
        commentPageNum = 1
        commentDataList.clear()
        commentListPresenter.getCommentsData(item.videoBean.worksId, commentPageNum, commentPageSize)
        bottomSheetDialog.show()
    }

    /**
     * 推送评论
     * @param trim 评论内容
     * @param comment EditText
     * @param item 评论对应的作品
     */
    private fun pushComment(trim: String, comment: EditText, item: HomeVideoBean) {
        // Input is checked before sending: an empty string, or one holding any listed symbol
        // anywhere, is refused with a toast.
        if (trim.isEmpty()) {
            toast("评论内容不可以为空")
            return
        }
        if (Pattern.matches(".*[<>?*&^%\$#@!~`].*", trim)) {
            toast("评论内容不可以有特殊符号")
            return
        }
        toast("正在发送...")
        // On success the input is cleared and page 1 is requested again, which makes
        // onCommentsSuccess clear and refill the list.
        viewModel.comment(item.videoBean.worksId, trim, {
            toast(it.msg)
            comment.text.clear()
            commentPageNum = 1
            commentListPresenter.getCommentsData(item.videoBean.worksId, commentPageNum, commentPageSize)
        }, {})
    }

    override fun onCommentsSuccess(commentData: PageData<CommentRecord>) {
        if (commentPageNum == 1)
            commentDataList.clear()
        // The page number moves on only while current < pages; on the last page it stays put.
        // The adapter is told whether the end of the list may ask for another page.
        if (commentData.pages > 0 && commentData.current < commentData.pages) {
            commentPageNum ++
            commentAdapter.loadMoreComplete()
        } else commentAdapter.loadMoreEnd()
        // Records are appended after the page-1 clear above, so later pages grow the list and page
        // 1 replaces it.
        commentDataList.addAll(commentData.records)
        commentAdapter.notifyDataSetChanged()
    }

    /**
     * The adapter holds this same list, so changes here appear after the notify calls.
     */
    internal val urlList = mutableListOf<HomeVideoBean>()

    private val videoAdapter by lazy {
        ListVideoAdapter(R.layout.item_page_home_video, urlList)
    }

    private val layoutManager by lazy { LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) }

    private val snapHelper by lazy { PagerSnapHelper() }

    /**
     * Used only in the lifecycle log messages.
     */
    private var indexTag = 2
    private var pageNum = 1
    private var pageSize = 20
    private var type = 2
    /**
     * Set from the last page of the feed response: true while current < pages.
     */
    private var hasMoreVideoData = true

    /**
     * Next comment page to ask for; set to 1 when the sheet opens or a comment is sent, and
     * advanced only in onCommentsSuccess.
     */
    private var commentPageNum = 1
    private var commentPageSize = 30
    internal val commentDataList = mutableListOf<CommentRecord>()
    internal val commentAdapter by lazy { WorksCommentAdapter(commentDataList) }
    /**
     * The presenter receives this activity as its view and answers getCommentsData through
     * onCommentsSuccess.
     */
    private val commentListPresenter by lazy { CommentListPresenter(this) }
}
