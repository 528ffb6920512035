package com.beldetor.common.base.network2

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Http client.
 */
abstract class BaseRetrofitClient {
    companion object CLIENT{
        private const val TIME_OUT = 30 // 网络请求超时时间
    }
    // 1. create client(optional setting some param)
    private val client: OkHttpClient
        get() {
            val builder = OkHttpClient.Builder()
            // 日志拦截器
            val interceptor = HttpLoggingInterceptor()
            // Level NONE keeps the interceptor in the chain but logs nothing; raise the level to
            // see traffic.
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            builder.addInterceptor(interceptor)
                .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)

            handleBuilder(builder)
            return builder.build()
        }

    open fun <Service> getService(serviceClass: Class<Service>,baseUrl :String): Service {
        // 2. create retrofit 并添加 gson 转换器
        return Retrofit.Builder().client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl).build()
                .create(serviceClass)// 3. create service
    }

    private var cachedService: Any? = null

    private var cachedBaseUrl: String? = null

    /**
     * The service for baseUrl, built again only when baseUrl differs from the last call's, so a
     * client can follow the logged-in user's API URL.
     */
    @Synchronized
    protected fun <Service> serviceFor(serviceClass: Class<Service>, baseUrl: String): Service {
        val current = cachedService
        if (current != null && cachedBaseUrl == baseUrl) return serviceClass.cast(current)!!
        return getService(serviceClass, baseUrl).also {
            cachedService = it
            cachedBaseUrl = baseUrl
        }
    }

    /**
     * Subclasses add their own interceptors or settings here before the client is built.
     */
    abstract fun handleBuilder(builder: OkHttpClient.Builder)
}
