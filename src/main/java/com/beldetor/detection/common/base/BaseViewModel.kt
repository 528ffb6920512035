/*
 * Gives view models a main-thread coroutine scope for blocks that time out after 30 seconds and
 * report through LiveData. launchUI posts any caught exception to error and, if its coroutine is
 * still active, posts 200 to finally after each run. onCleared cancels the scope so pending blocks
 * stop.
 */
package com.beldetor.detection.common.base

import android.util.Log
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

open class BaseViewModel :ViewModel(), LifecycleObserver {
    /**
     * A SupervisorJob keeps one failed launch from cancelling the others.
     */
    private val viewModelJob = SupervisorJob()
    private val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    private val error by lazy { MutableLiveData<Exception>() }
    private val finally by lazy { MutableLiveData<Int>() }

    /** 在主线程中执行一个协程 */
    fun launchUI(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch {
            try {
                withTimeout(30000){
                    block()
                }
            } catch (e: Exception) {
                // isActive is false only when this coroutine itself was cancelled, for example by
                // onCleared, so that case is rethrown rather than reported. A withTimeout expiry
                // leaves the coroutine active, so it reaches error.
                if (!isActive) throw e
                e.printStackTrace()
                Log.i("VehicleListFragment", "BBB5"+e.message)
                error.value = e
            } finally {
                Log.i("VehicleListFragment", "BBB6")
                if (isActive) finally.value = 200
            }
    }

    fun getError() :LiveData<Exception>{
        return error
    }

    fun getFinally() :LiveData<Int>{
        return finally
    }

    //根据不同exception给出对应的异常提示
    fun getExceptionMsg(ex : Exception) : String{
        // IOException also covers the other three listed types, so every IOException gets the
        // network message.
        when (ex){
            is ConnectException, is SocketTimeoutException, is UnknownHostException, is IOException -> return "网络请求失败，请稍后再试"
            else -> return "程序开小差了"
        }
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.coroutineContext.cancelChildren()
        viewModelJob.cancel()
    }
}
