/*
 * Runs API calls on the IO dispatcher and turns a response errorcode of 401 into
 * TokenInvalidException.
 */
package com.beldetor.common.base.network2

import com.beldetor.common.base.network2.entity.APIResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseRepository {
    class TokenInvalidException(msg :String= "token invalid") :Exception(msg)

    suspend fun <T> apiRequest(call: suspend () -> APIResponse<T>): APIResponse<T> {
        val result =  withContext(Dispatchers.IO) { call() }
        /**
         * Checked only after the call returns; exceptions thrown by call() pass through unchanged.
         */
        if (result.errorcode == 401){
            throw  TokenInvalidException()
        }
        return result
    }
}
