/*
 * Runs UI-bound coroutine work for screens and reports how it ends through LiveData. launchUI
 * starts each block on the main dispatcher under a supervisor job and caps it at 30 seconds. Any
 * caught exception goes to the error LiveData, and a completion code goes to the finally LiveData;
 * views read both through getError and getFinally. onCleared cancels the scope, so running blocks
 * stop when the ViewModel is discarded.
 */
package com.beldetor.detection.ycjc.common.base

import android.util.Log
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

open class BaseViewModel : ViewModel(), LifecycleObserver {

    /**
     * A SupervisorJob means one failed launch does not cancel sibling launches or the scope.
     */
    private val viewModelJob = SupervisorJob()
    /**
     * The Main dispatcher lets the catch and finally blocks set LiveData values directly.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    private val error by lazy { MutableLiveData<Exception>() }
    private val finallyState by lazy { MutableLiveData<Int>() }

    /**
     * finally:
     * 200: end
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit) : Job{
        return viewModelScope.launch {
            try {

                // After 30 × 1000 = 30000 ms withTimeout throws TimeoutCancellationException,
                // which the catch below reports like any other exception.
                withTimeout(TimeUnit.SECONDS.toMillis(30)) {
                    block()
                }

            } catch (e: Exception) {
                // A timeout cancels only the inner withTimeout block, so isActive stays true and
                // it is reported. Cancellation of the launch itself, such as from onCleared, is
                // rethrown instead of being posted.
                if (!isActive) throw e
                e.printStackTrace()
                Log.i("VehicleListFragment", "BBB5" + e.message)
                error.value = e

            } finally {
                Log.i("VehicleListFragment", "BBB6")
                // Posted after success and failure alike, so observers learn every call has ended;
                // skipped once the launch itself is cancelled (e.g. by onCleared).
                if (isActive) finallyState.value = 200
            }
        }
    }

    fun getError(): LiveData<Exception> {
        return error
    }

    fun getFinally(): LiveData<Int> {
        return finallyState
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.coroutineContext.cancelChildren()
        // Once the job is cancelled, later launchUI calls start already cancelled.
        viewModelJob.cancel()
    }
}
