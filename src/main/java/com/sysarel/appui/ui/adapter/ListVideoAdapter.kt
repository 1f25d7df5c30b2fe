package com.sysarel.appui.ui.adapter

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.loadHeadImg
import com.sysarel.appui.kotlinutil.loadPNG
import com.sysarel.appui.network.entity.HomeVideoBean

/**
 * Full-screen video rows. Only the row at currentPosition plays; the others show their cover.
 * A finished video asks the OnNextPageListener for the next row. Taps on the follow, like,
 * comment, head and share views go to the item child click listener.
 */
class ListVideoAdapter(layoutResId: Int, data: MutableList<HomeVideoBean>) :
    BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(layoutResId, data) {

    interface OnNextPageListener {
        fun onNextPage(position: Int)
    }

    private var nextPageListener: OnNextPageListener? = null
    private val players = SparseArray<VideoView>()
    private val covers = SparseArray<View>()

    /** Setting it pauses the playing row and starts the row at the new position. */
    var currentPosition = -1
        set(value) {
            players[field]?.pause()
            covers[field]?.visibility = View.VISIBLE
            field = value
            resumePlayer()
        }

    fun setOnNextPageListener(l: OnNextPageListener) {
        nextPageListener = l
    }

    fun resumePlayer() {
        covers[currentPosition]?.visibility = View.GONE
        players[currentPosition]?.start()
    }

    fun pauseCurPlayer() {
        players[currentPosition]?.pause()
    }

    override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
        val video = item.videoBean
        val position = helper.layoutPosition
        helper.getView<ImageView>(R.id.iv_profile).loadHeadImg(video.customerHead)
        helper.setText(R.id.tv_guanzhu, if (video.flagFollow > 0) "已关注" else "关注")
            .setText(R.id.tv_zan, video.likeNum.toString())
            .setText(R.id.tv_comment, video.evaluateNum.toString())
            .addOnClickListener(R.id.ll_guanzhu)
            .addOnClickListener(R.id.ll_zan)
            .addOnClickListener(R.id.ll_comment)
            .addOnClickListener(R.id.iv_profile)
            .addOnClickListener(R.id.iv_share)
        helper.getView<View>(R.id.tv_zan).isSelected = video.flagLike > 0
        val cover = helper.getView<ImageView>(R.id.iv_cover)
        cover.loadPNG(video.snapshotUrl)
        val player = helper.getView<VideoView>(R.id.video_view)
        remove(players, player)
        remove(covers, cover)
        players.put(position, player)
        covers.put(position, cover)
        if (player.tag != video.videoUrl) {
            player.tag = video.videoUrl
            video.videoUrl?.let { player.setVideoPath(it) }
        }
        player.setOnCompletionListener { nextPageListener?.onNextPage(position) }
        if (position == currentPosition) {
            resumePlayer()
        } else {
            cover.visibility = View.VISIBLE
        }
    }

    /** A recycled row's views leave the position they showed before. */
    private fun <T> remove(views: SparseArray<T>, view: T) {
        val index = views.indexOfValue(view)
        if (index >= 0) views.removeAt(index)
    }
}
