/*
 * Hosts four video feed pages under a tab strip and counts watch time while a video plays,
 * reporting progress to TaskTimerPresenter. Playback state arrives as a broadcast, and the
 * receiver picks a counter by the day's task count in myTaskCount: a 60-second on-screen countdown
 * in CounterHandler when the count is positive, or a hidden 200 ms tick loop (runnable2) when it
 * is zero. The count is requested while it is still -1, and onTodayCount seeds the handler with
 * it. Both counters store progress in PreferenceCache watch seconds, and each reads the other's
 * stored values as zero.
 */
package com.sysarel.appui.ui.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.angcyo.tablayout.DslTabLayout
import com.netease.nim.zjdsp.R
import com.sysarel.appui.base.BaseVMFragment
import com.sysarel.appui.kotlinutil.dp
import com.sysarel.appui.mvp.login.TaskTimerContract
import com.sysarel.appui.mvp.login.TaskTimerPresenter
import com.sysarel.appui.ui.activity.SearchActivity
import com.sysarel.appui.ui.adapter.ViewPager1Delegate
import com.sysarel.appui.ui.viewmodel.CommonViewModel
import com.sysarel.appui.ui.widget.TimeProgressView
import com.sysarel.library.utils.PreferenceCache

import kotlinx.android.synthetic.main.fragment_home_tab.*

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date

class HomeTabFragment : BaseVMFragment<CommonViewModel>(), TaskTimerContract.IView {
    private val TAG = "HomeTabFragment"
    /**
     * Parallel to mFragmentList: the tab title at index i belongs to the page at index i.
     */
    val channelNames = arrayListOf<String>()
    val mFragmentList = arrayListOf<Fragment>()
    /**
     * Kept across view recreation; each page is created only while its field is null.
     */
    var videosFragment1: HomeVideosFragment? = null
    var videosFragment2: HomeVideosFragment? = null
    var videosFragment3: HomeVideosFragment? = null
    var videosFragment4: HomeVideosFragment? = null

    private var handler: CounterHandler? = null

    /**
     * Last value from setUserVisibleHint, handed to pages when they are set up so they start with
     * the same visibility.
     */
    private var isVisibleToUser = false


    /**
     * myTaskCount lives in the companion, so all instances share it: -1 means not fetched yet, 0
     * selects runnable2, and a positive value is the number of countdown rounds.
     */
    companion object {
        /**
         * 我的任务完成次数 -1为还没有开始请求
         */
        var myTaskCount = -1
        /**
         * Attaches an empty Bundle as arguments.
         */
        fun newInstance(): HomeTabFragment {
            val fragment = HomeTabFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Created before the receiver is registered because the receiver posts to it; a
        // no-argument Handler binds to the looper of the thread running initView.
        handler = CounterHandler(this)

        val filter = IntentFilter()
        filter.addAction("ZJDSP_videoPlayerStateChangeAction")
        context?.let {
            // Registered as not exported, so broadcasts from other apps are not delivered here.
            ContextCompat.registerReceiver(it, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        initMyView()
    }

    private fun initMyView() {
        progress_view.setFormat("")
        // One countdown round is 60000 ms, and the text shows whole seconds left.
        progress_view.setMaxProgress(60 * 1000f)
        // A view made again keeps the same names and child fragments; the pager finds those by tag.
        channelNames.clear()
        mFragmentList.clear()
        channelNames.add("关注")
        channelNames.add("推荐")
        channelNames.add("直播")
        channelNames.add("附近")

        videosFragment1 = videosFragment1 ?: HomeVideosFragment.newInstance(0)
        videosFragment2 = videosFragment2 ?: HomeVideosFragment.newInstance(1)
        videosFragment3 = videosFragment3 ?: HomeVideosFragment.newInstance(2)
        videosFragment4 = videosFragment4 ?: HomeVideosFragment.newInstance(3)
        videosFragment1?.setTabVisible(isVisibleToUser)
        videosFragment2?.setTabVisible(isVisibleToUser)
        videosFragment3?.setTabVisible(isVisibleToUser)
        videosFragment4?.setTabVisible(isVisibleToUser)

        mFragmentList.add(videosFragment1!!)
        mFragmentList.add(videosFragment2!!)
        mFragmentList.add(videosFragment3!!)
        mFragmentList.add(videosFragment4!!)

        // The search icon and the tab strip are both pushed below the status bar by its height
        // plus 10dp.
        val rlSearchLayoutParams = iv_search.layoutParams as FrameLayout.LayoutParams
        rlSearchLayoutParams.topMargin = statusBarHeight.plus(10.dp)
        iv_search.layoutParams = rlSearchLayoutParams
        iv_search.setOnClickListener { context?.let { SearchActivity.startIntent(it, null) } }

        val tabLayoutParams = dslTab_homepage.layoutParams as FrameLayout.LayoutParams
        tabLayoutParams.topMargin = statusBarHeight.plus(10.dp)
        dslTab_homepage.layoutParams = tabLayoutParams
        val params = DslTabLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Tabs are added in channelNames order, so tab index and pager index match.
        for (i in 0 until channelNames.size) {
            val textView = TextView(context)
            textView.text = channelNames[i]
            textView.gravity = Gravity.CENTER
            textView.setPadding(15.dp, 0, 15.dp, 10.dp)
            textView.textSize = 18f
            dslTab_homepage.addView(textView, params)
        }
        vp_homepage.apply {
            // Only the current page is resumed; other pages stop at STARTED.
            adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment {
                    return mFragmentList[position]
                }

                override fun getCount(): Int {
                    return mFragmentList.size
                }
            }
        }
        dslTab_homepage.setupViewPager(ViewPager1Delegate(vp_homepage, dslTab_homepage))
        // With 4 pages the limit is 3, so no page is destroyed when the user swipes.
        vp_homepage.offscreenPageLimit = mFragmentList.size - 1
        // Opens on the second tab, index 1.
        dslTab_homepage.setCurrentItem(1)
    }

    /**
     * Forwards the visibility to every page, and asks for the task count if it is still unknown
     * when the tab is shown.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        Log.e("HomeTabFragment", "$isVisibleToUser setUserVisibleHint")
        videosFragment1?.setTabVisible(isVisibleToUser)
        videosFragment2?.setTabVisible(isVisibleToUser)
        videosFragment3?.setTabVisible(isVisibleToUser)
        videosFragment4?.setTabVisible(isVisibleToUser)
        if (isVisibleToUser && myTaskCount == -1) {
            timerPresenter.getTodayCount()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e("HomeTabFragment", "$hidden onHiddenChanged")
    }

    /**
     * Covers a resume while the tab is already visible, where no new visibility hint arrives.
     */
    override fun onResume() {
        super.onResume()
        if (isVisibleToUser && myTaskCount == -1) {
            timerPresenter.getTodayCount()
        }
    }

    /**
     * timeCount holds the milliseconds runnable2 has counted within the current second;
     * isVideoPlaying is the last broadcast state, which onTodayCount reads when a count comes back
     * late.
     */
    private var timeCount = 0
    private var isVideoPlaying = false
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            val index: Int = intent?.getIntExtra("position", 0) ?: 0
            isVideoPlaying = intent?.getBooleanExtra("isPlaying", false) ?: false


            val runType = if (isVideoPlaying) CounterHandler.TYPE_START else CounterHandler.TYPE_STOP
            if (isVideoPlaying) {
                when {
                    // The count is not known yet: it is requested, and onTodayCount starts the
                    // right counter based on isVideoPlaying.
                    myTaskCount == -1 -> {
                        timerPresenter.getTodayCount()
                    }
                    myTaskCount > 0 -> {
                        handler?.sendEmptyMessage(runType)
                    }
                    myTaskCount == 0 -> {
                        // Removing first keeps only one runnable2 chain queued.
                        stopTimer2()
                        startTimer2()
                    }

                }

            } else {
                // Both counters are stopped, since either one may be running.
                stopTimer2()
                handler?.sendEmptyMessage(CounterHandler.TYPE_STOP)
            }
            Log.d(TAG, "onReceive: ${isVideoPlaying}")
        }
    }
    private val timerPresenter: TaskTimerPresenter by lazy { TaskTimerPresenter(this) }


    /**
     * Each run adds 200 ms; on every fifth run a whole second has passed and the stored seconds go
     * up by one.
     */
    private val runnable2 = Runnable {
        timeCount += 200
        if (timeCount % 1000 == 0) {//以秒为单位
            timeCount = 0
            // Example: the stored value reaches 20 after 20 seconds, and on the 21st second it is
            // reset to 0 and a 20-second task is reported.
            val watchSeconds = PreferenceCache.getWatchSeconds().let { if (it > 20) 0 else it }//获取已经看的时间（大于20为倒计时存的毫秒）
            if (watchSeconds != 20) {
                PreferenceCache.putWatchSeconds(watchSeconds + 1)
            } else {
                PreferenceCache.putWatchSeconds(0)
                timerPresenter.taskTimer(20)
            }
        }
        // Reschedules itself every 200 ms until stopTimer2 removes it.
        startTimer2()
    }

    private fun startTimer2() {
        handler?.postDelayed(runnable2, 200)
    }


    private fun stopTimer2() {
        //停止计时
        handler?.removeCallbacks(runnable2)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the tick loop, the receiver and every pending handler message, so no counter
        // touches the view after it is gone.
        stopTimer2()
        context?.unregisterReceiver(receiver)
        handler?.removeCallbacksAndMessages(null)
        // The next view then asks for a fresh count.
        myTaskCount = -1
    }


    override fun onTodayCount(count: Int) {
        // A result that comes after the view is gone is dropped, so the count stays -1 and is asked
        // for again with the next view.
        view ?: return
        // Only the first result after a reset starts a counter; later results just update
        // myTaskCount.
        if (myTaskCount == -1) {
            handler?.setCountDown(count)
            Log.e("TodayCount", count.toString())
            if (count > 0) {
                timeCount = 0
                if (isVideoPlaying) {
                    // The progress view stays hidden until TYPE_START shows it; TYPE_STOP only
                    // records a paused state.
                    progress_view.visibility = View.GONE
                    handler?.sendEmptyMessage(CounterHandler.TYPE_START)
                } else {
                    progress_view.visibility = View.GONE
                    handler?.sendEmptyMessage(CounterHandler.TYPE_STOP)
                }
            } else if (count == 0) {
                // With a zero count only the tick loop runs, and only while a video plays.
                if (isVideoPlaying) {
                    stopTimer2()
                    startTimer2()
                }
            }
        }
        myTaskCount = count
    }

    override fun hideLoading() {

    }

    /**
     * On failure myTaskCount stays -1, so the count is asked for again on the next show, resume or
     * playback start.
     */
    override fun onFailure() {
    }

    override fun showLoading() {
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_home_tab
    }


    /**
     * A WeakReference keeps the pending messages from holding the fragment; each branch reaches
     * the fragment through fragment?.run, so nothing runs once it has been collected.
     */
    class CounterHandler(fm: HomeTabFragment) : Handler() {

        companion object {
            const val TYPE_START = 1 //开始播放
            const val TYPE_STOP = 2 //停止
            const val TYPE_COUNTING = 3 //开始计数
        }

        /**
         * Rounds of 60 seconds left; -1 until setCountDown is called.
         */
        private var countDown = -1 //倒计时时间
        private var isCountingStart = false //是否开始计时
        private var isPlaying = false //播放状态 暂停或者进行中
        private val fmRef = WeakReference(fm) //弱引用 fragment
        /**
         * Gives a day string for the default locale, used to notice that the date has changed.
         */
        private val sdf = SimpleDateFormat.getDateInstance() //格式化date

        /**
         * 设置剩余的倒计时轮数，并重置计时状态
         */
        fun setCountDown(countDown: Int) {
            // Clearing isCountingStart makes the next TYPE_START reload the stored progress and
            // show the view again.
            this.countDown = countDown
            isCountingStart = false
        }

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message?) {
            val fragment = fmRef.get()
            when (msg?.what) {
                TYPE_START -> { //开始播放
                    // Ignored when no rounds remain or when playback is already counting, so
                    // repeated start broadcasts don't queue extra counting chains.
                    if (countDown <= 0) return
                    if (isPlaying) return
                    isPlaying = true

                    val watchDate = PreferenceCache.getWatchDate()
                    val nowDate = sdf.format(Date())
                    // On a new day, today's date is stored and PreferenceCache.deleteTaskTimer is
                    // called before counting.
                    if (!TextUtils.equals(watchDate, nowDate)) {
                        PreferenceCache.putWatchDate(nowDate)
                        PreferenceCache.deleteTaskTimer()
                    }
                    //是否已经开始计时
                    if (!isCountingStart) {
                        isCountingStart = true

                        // Example: a stored 15000 gives progress 15000 and the text "45", computed
                        // as (60000 - 15000) / 1000.
                        val watchSeconds = PreferenceCache.getWatchSeconds().let { if (it <= 20) 0 else it } //获取已经看的时间（20以内为计数器存的秒）
                        fragment?.run {
                            //初始化progress
                            requireView().findViewById<TimeProgressView>(R.id.progress_view)?.let {
                                it.visibility = View.VISIBLE
                            }
                        }
                        fragment?.run {
                            requireView().findViewById<TimeProgressView>(R.id.progress_view)?.let {
                                Log.e("daojishi", "开始")
                                val progress = watchSeconds.toFloat()
                                it.progress = progress
                                it.content = ((it.maxProgress - progress) / 1000).toInt().toString()
                            }
                        }
                        //开始计数 发送消息
                        sendEmptyMessageDelayed(TYPE_COUNTING, 200)
                    } else { //已经计时
                        // Resuming after a pause continues from the progress the view already
                        // shows.
                        sendEmptyMessage(TYPE_COUNTING)
                    }
                }
                TYPE_STOP -> { //停止播放
                    Log.e("daojishi", "结束")
                    if (!isPlaying) return
                    isPlaying = false
                    // isCountingStart stays true, so the next start resumes without reloading.
                    removeMessages(TYPE_COUNTING)
                }
                TYPE_COUNTING -> { //计数
                    //只有当 开始计时的时候 才能有机会进这个分支
                    fragment?.run {

                        requireView().findViewById<TimeProgressView>(R.id.progress_view)?.let {


                            // Progress starts from a multiple of 1000 and grows in steps of 200,
                            // so it lands exactly on 20000, 40000 and 60000.
                            val progress = it.progress + 200
                            // This fires three times per 60-second round, at 20000, 40000 and
                            // 60000.
                            if (progress % (1000*20) == 0f) {//每满20秒
                                timerPresenter.taskTimer(20)//计时结束 发送任务完成
                                Log.e("fasongrenwu", "==" + progress.toInt())
                            }
                            if (progress % 1000 == 0f) {//以秒为单位
                                // Stored in milliseconds; values above 20 mark it as the handler's
                                // value for the tick loop.
                                PreferenceCache.putWatchSeconds(progress.toInt())
                                Log.e("jindu", "==" + progress.toInt())
                                it.content = ((it.maxProgress - progress) / 1000).toInt().toString()
                            }

                            if (progress == it.maxProgress) { //倒计时结束 进度条清零
                                it.progress = 0f
                                // The local copy shadows the field and is written back after the
                                // branch.
                                val countDown = countDown - 1
                                // On the last round the view is hidden, counting stops and the
                                // stored progress is cleared.
                                if (countDown <= 0) { //if countdown <=0 view is gone
                                    requireView().findViewById<TimeProgressView>(R.id.progress_view)?.let {
                                        it.visibility = View.GONE
                                    }
                                    isPlaying = false
                                    removeMessages(TYPE_COUNTING)//去除计数消息
                                    timeCount = 0
                                    Log.e("jishiqi", "==" + 0)
                                    PreferenceCache.putWatchSeconds(0)
                                } else {
                                    // More rounds remain, so the next round starts from 0.
                                    sendEmptyMessageDelayed(TYPE_COUNTING, 200)
                                }
                                this@CounterHandler.countDown = countDown
                            } else {
                                //正常计数消息
                                it.progress = progress
                                sendEmptyMessageDelayed(TYPE_COUNTING, 200)
                            }
                        }

                    }
                }
            }
        }
    }
}
