package com.sysarel.appui.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysarel.appui.network.error.ResponseThrowable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel() {
    /** true while a request started with isShowDialog runs; the screen shows its loader. */
    val loadingData: MutableLiveData<Boolean> = MutableLiveData()
    /** The message of each failed request. */
    val errorMsgData: MutableLiveData<String> = MutableLiveData()

    /**
     * Runs block off the main thread and hands its answer, whatever its code, to success on the
     * main thread. A failure reaches error as a ResponseThrowable.
     */
    fun <T> launch(
        block: suspend CoroutineScope.() -> T,
        success: (T) -> Unit,
        error: (ResponseThrowable) -> Unit = {},
        complete: () -> Unit = {},
        isShowDialog: Boolean = true
    ) {
        if (isShowDialog) loadingData.value = true
        viewModelScope.launch {
            try {
                success(withContext(Dispatchers.IO) { block() })
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                val throwable = e as? ResponseThrowable ?: ResponseThrowable(-1, e.message, e)
                errorMsgData.value = throwable.errMsg ?: ""
                error(throwable)
            } finally {
                if (isShowDialog) loadingData.value = false
                complete()
            }
        }
    }
}
