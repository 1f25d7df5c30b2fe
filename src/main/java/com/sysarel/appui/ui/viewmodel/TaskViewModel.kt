/*
 * Fetches task data from the server client and publishes each response into a LiveData field that
 * the UI observes. Every public method passes a request block to the inherited launch helper,
 * reading the cached token inside that block so the current token is used at request time. On
 * success, the response bean replaces the field's previous value. Only buyGlove and
 * getTodayCompleteness pass an error callback, which builds a BaseBean from the error's errMsg and
 * code so their observers also receive a value on failure. The nested beans are the shapes the
 * responses are typed as.
 */
package com.sysarel.appui.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.sysarel.appui.app.bean.PageData
import com.sysarel.appui.base.BaseViewModel
import com.sysarel.appui.client.Client
import com.sysarel.appui.mvp.BaseBean
import com.sysarel.library.utils.PreferenceCache

/**
 * 任务ViewModel
 */
class TaskViewModel : BaseViewModel() {
    
    /**
     * Each getTaskList call replaces this value rather than appending to it.
     */
    val taskData = MutableLiveData<BaseBean<List<TaskBean>>>()
    /**
     * Holds whichever getMyTaskList response was assigned last, with no record of which type it
     * was requested for.
     */
    val myTaskData = MutableLiveData<BaseBean<List<MyTaskBean>>>()
    /**
     * Holds a single page; any merging of pages across pageNum calls is left to the observer.
     */
    val taskCompletenessData = MutableLiveData<BaseBean<PageData<TaskCompletenessBean>>>()
    /**
     * The type is Any because the same LiveData carries both the server response and the locally
     * built error bean.
     */
    val buyGloveResult = MutableLiveData<BaseBean<Any>>()
    /**
     * Like buyGloveResult, this receives both server responses and locally built error beans, so
     * observers must check code to tell them apart.
     */
    val todayCompletenessResult = MutableLiveData<BaseBean<Any>>()
    
    /**
     * 获取任务列表
     */
    fun getTaskList() {
        // Assigning through value rather than postValue requires the success callback to run on
        // the main thread.
        launch(
            block = {
                Client.create().getTaskList(PreferenceCache.getToken())
            },
            success = { data -> taskData.value = data }
        )
    }
    
    /**
     * 获取我的任务列表
     * @param type 任务类型
     */
    fun getMyTaskList(type: Int) {
        launch(
            block = {
                Client.create().getMyTaskList(PreferenceCache.getToken(), type)
            },
            success = { data -> myTaskData.value = data }
        )
    }
    
    /**
     * 获取任务完成数列表
     * @param pageNum 页码
     */
    fun getTaskCompletenessList(pageNum: Int) {
        launch(
            block = {
                Client.create().getTaskCompletenessList(PreferenceCache.getToken(), pageNum)
            },
            success = { data -> taskCompletenessData.value = data }
        )
    }
    
    /**
     * 购买手套
     * @param scrollId 任务ID
     * @param payPass 支付密码
     */
    fun buyGlove(scrollId: String, payPass: String) {
        // The payment password is sent as given, in the same request as the token and scrollId.
        launch(
            block = {
                Client.create().buyGlove(
                    PreferenceCache.getToken(),
                    scrollId,
                    payPass
                )
            },
            success = { data ->
                buyGloveResult.value = data
            },
            error = {
                val errorData = BaseBean<Any>().apply {
                    // Only msg and code are set here, so data keeps BaseBean's default, unlike the
                    // getTodayCompleteness error bean.
                    msg = it.errMsg
                    code = it.code
                }
                buyGloveResult.value = errorData
            }
        )
    }
    
    /**
     * 获取今日任务完成数
     */
    fun getTodayCompleteness() {
        launch(
            block = {
                Client.create().getTodayCompleteness(PreferenceCache.getToken())
            },
            success = { data ->
                todayCompletenessResult.value = data
            },
            error = {
                val errorData = BaseBean<Any>().apply {
                    this.data = 0 // 失败时默认为0
                    msg = it.errMsg
                    code = it.code
                }
                todayCompletenessResult.value = errorData
            }
        )
    }
    
    /**
     * 任务Bean类
     */
    data class TaskBean(
        val buyNum: Int,
        val createTime: String,
        val createUser: String,
        val delFlag: Int,
        val scrollCycle: Int,
        val scrollIamge: String,
        val scrollId: String,
        val scrollName: String,
        val scrollPower: Double,
        val scrollPrice: Double,
        val scrollProfit: Double,
        val haveNum: Int,
        val params: Params,
        val remark: String,
        val searchValue: String,
        val updateTime: String,
        val updateUser: String,
        val validCycle: Int,
        val version: Int,
        val videoSecond: Int
    )
    
    /**
     * Params declares no properties, so it holds nothing from the response; all three beans share
     * this type for their params field.
     */
    class Params {
    }
    
    /**
     * 我的任务Bean类
     */
    data class MyTaskBean(
        val createTime: String,
        val createUser: String,
        val customerId: String,
        val customerProfit: Double,
        val delFlag: Int,
        val finishTime: String,
        val scrollCycle: Int,
        val validCycle: Int,
        val scrollIamge: String,
        val scrollId: String,
        val scrollName: String,
        val scrollPower: Double,
        val scrollProfit: Double,
        val scrollStatus: Int,
        val params: Params,
        val recordId: String,
        val remark: String,
        val searchValue: String,
        val startTime: String,
        val updateTime: String,
        val updateUser: String,
        val version: Int
    )
    
    /**
     * 任务完成数列表Bean类
     */
    data class TaskCompletenessBean(
        val createTime: String,
        val createUser: String,
        val customerId: String,
        val delFlag: Int,
        val finishRate: Double,
        val params: Params,
        val recordId: String,
        val remark: String,
        val searchValue: String,
        val updateTime: String,
        val updateUser: String,
        val version: Int,
        val videoSecond: Int
    )
}
