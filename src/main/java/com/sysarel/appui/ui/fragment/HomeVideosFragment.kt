/*
 * Runs one home feed tab as a vertical, page-snapping list of full-screen videos. The tab index
 * decides whether live rooms or works are requested from VideoViewModel. Both results are turned
 * into HomeVideoBean rows by showPage, which also pages the list forward. updatePlayer joins the
 * tab visibility from HomeTabFragment and this fragment's resumed state into one playing flag. It
 * then drives ListVideoAdapter's current row and broadcasts each change. Scrolling to idle and
 * finishing a video both move the current row.
 */
package com.sysarel.appui.ui.fragment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.network.entity.HomeVideoBean
import com.sysarel.appui.network.entity.ShootVideoBean
import com.sysarel.appui.ui.adapter.ListVideoAdapter
import com.sysarel.appui.ui.viewmodel.VideoViewModel
import kotlinx.android.synthetic.main.fragment_home_videos.*

/**
 * 首页视频：0 关注，1 推荐，2 直播，3 附近
 */
class HomeVideosFragment : BaseVMFragment<VideoViewModel>() {

    companion object {
        /**
         * Posted on EventBus once the user is verified.
         */
        const val EVENT_AUTH = "EVENT_AUTH"

        /**
         * The index is read once in initView; a missing argument falls back to 1.
         */
        fun newInstance(index: Int): HomeVideosFragment {
            val fragment = HomeVideosFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    // The tab index selects live or works loading and is broadcast as "position".
    private var index = 1
    // This is the next page to request: it starts at 1 and grows after each response.
    private var pageNum = 1
    private val pageSize = 20
    // This stays false until a response says more pages exist, so reaching the end before the
    // first page loads requests nothing.
    private var hasMoreVideoData = false
    // Both this and resumed must be true for playback to run.
    private var tabVisible = false
    private var resumed = false
    // This is the last state updatePlayer applied; it lets repeats be skipped and tells the scroll
    // listener whether to move playback.
    private var isPlaying = false
    // The fragment keeps its own row index even while paused, and hands it to the adapter when
    // playback resumes.
    private var currentPosition = 0
    private val urlList = mutableListOf<HomeVideoBean>()
    private val videoAdapter by lazy { ListVideoAdapter(R.layout.item_page_home_video, urlList) }
    // One per view: a layout manager serves a single RecyclerView.
    private lateinit var layoutManager: LinearLayoutManager
    private val snapHelper by lazy { PagerSnapHelper() }

    override fun getLayoutRes() = R.layout.fragment_home_videos

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        index = arguments?.getInt("index", 1) ?: 1
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = videoAdapter
        // Every scroll settles on one full-screen item, which the idle listener then plays.
        snapHelper.attachToRecyclerView(recyclerView)
        videoAdapter.setOnNextPageListener(object : ListVideoAdapter.OnNextPageListener {
            override fun onNextPage(position: Int) {
                // With 5 items, finishing row 3 moves to row 4, but finishing row 4, the last,
                // does nothing. Setting the adapter's position pauses the old row and starts the
                // new one.
                if (urlList.size - 1 > position) {
                    recyclerView.scrollToPosition(position + 1)
                    currentPosition = position + 1
                    videoAdapter.currentPosition = currentPosition
                }
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // No snapped view means no children, for example while the list is empty.
                    val snapView = snapHelper.findSnapView(layoutManager) ?: return
                    // This can be RecyclerView.NO_POSITION (-1) while the adapter is changing.
                    currentPosition = recyclerView.getChildAdapterPosition(snapView)
                    // While paused, only the fragment's index moves, and updatePlayer passes it on
                    // later.
                    if (isPlaying) {
                        videoAdapter.currentPosition = currentPosition
                    }
                    // The last item asks for the next page.
                    if (currentPosition == urlList.size - 1 && hasMoreVideoData) {
                        loadVideos()
                    }
                }
            }
        })
    }

    override fun initData() {
        super.initData()
        viewModel.homeVideosData.observe(this, Observer {
            // A null response or null data is ignored, which leaves the list and pageNum
            // unchanged.
            val data = it?.data ?: return@Observer
            // Null records count as an empty page, which still advances pageNum.
            showPage(data.pages, data.current, (data.records ?: mutableListOf()).map { bean ->
                HomeVideoBean().apply { videoBean = bean }
            })
        })
        // A live room is shown as a video whose stream is its pull URL.
        viewModel.homeLiveVideosData.observe(this, Observer {
            val data = it?.data ?: return@Observer
            // Each live room becomes one row, keeping the response's order.
            showPage(data.pages, data.current, data.records.map { live ->
                HomeVideoBean().apply {
                    // Follow, like and comment values start at zero, and applyStatus is fixed at
                    // 2.
                    videoBean = ShootVideoBean(
                        worksId = live.liveId,
                        customerId = live.customerId,
                        customerHead = live.customerHead,
                        videoUrl = live.pullUrl,
                        snapshotUrl = live.liveCover,
                        flagFollow = 0,
                        flagLike = 0,
                        likeNum = 0,
                        evaluateNum = 0,
                        applyStatus = 2
                    )
                }
            })
        })
        loadVideos()
    }

    private fun loadVideos() {
        // Index 2 loads live rooms; every other index loads works, and the index is passed along.
        if (index == 2) {
            viewModel.selLiveVideoList(pageNum, pageSize, index)
        } else {
            viewModel.selWorksList(pageNum, pageSize, index)
        }
    }

    private fun showPage(pages: Int, current: Int, list: List<HomeVideoBean>) {
        // The first page replaces the list; later pages append to it.
        if (pageNum == 1) {
            urlList.clear()
        }
        // For example, pages 3 with current 2 means more pages, current 3 means none, and pages 0
        // means none.
        hasMoreVideoData = pages > 0 && current < pages
        // After the first response pageNum is 2, so the next loadVideos asks for page 2 and
        // appends.
        pageNum++
        urlList.addAll(list)
        videoAdapter.notifyDataSetChanged()
        // Runs after the list changes, so the first non-empty page can start playback if the tab
        // is shown and resumed.
        updatePlayer()
    }

    /**
     * Called by HomeTabFragment when the home tab is shown or left.
     */
    fun setTabVisible(visible: Boolean) {
        tabVisible = visible
        updatePlayer()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        updatePlayer()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        updatePlayer()
    }

    /**
     * Plays only while both this page and the home tab are shown. Each change is broadcast to
     * HomeTabFragment, whose watch timer runs while a video plays; pages that never played send
     * nothing.
     */
    private fun updatePlayer() {
        val playing = tabVisible && resumed && urlList.isNotEmpty()
        // Unchanged states return here, so repeated resumes or new pages neither restart the video
        // nor send another broadcast.
        if (playing == isPlaying) return
        isPlaying = playing
        if (playing) {
            // Setting the adapter's position pauses its old row and starts the current one.
            videoAdapter.currentPosition = currentPosition
        } else {
            // Only the current row is paused; its cover stays hidden until the position changes.
            videoAdapter.pauseCurPlayer()
        }
        // When detached, the play state still changes but no broadcast is sent.
        val context = context ?: return
        val intent = Intent("ZJDSP_videoPlayerStateChangeAction")
        // setPackage limits delivery to this app's own receivers.
        intent.setPackage(context.packageName)
        // The receiver gets the tab index, not the row position, under "position".
        intent.putExtra("position", index)
        intent.putExtra("isPlaying", playing)
        context.sendBroadcast(intent)
    }
}
