/*
 * Singleton client that fixes the base URL for getService calls.
 */
package com.beldetor.common.base.network2

import okhttp3.OkHttpClient

object ServiceUtils : BaseRetrofitClient() {
    private const val BASE_URL = ""


    /**
     * Builds a new OkHttpClient and Retrofit service on every call.
     */
    fun<T> getService(clazz: Class<T>): T {
        return getService(clazz,BASE_URL)
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {

    }


}
