/*
 * Builds the single Service instance that Repository uses, adding CommonInterceptor to the OkHttp
 * builder in handleBuilder.
 */
package com.beldetor.detection.ycjc.data.repository

import com.beldetor.common.base.network2.BaseRetrofitClient
import com.beldetor.detection.ycjc.data.service.Service
import com.beldetor.library.base.ContextHolder
import com.beldetor.library.util.DeviceUtils
import com.beldetor.library.util.Utils
import okhttp3.OkHttpClient

object RetrofitClient : BaseRetrofitClient() {

    private const val BASE_URL = "http://api.example/"

    private const val BASE_URL_UAT = "http://api-uat.example/"

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(CommonInterceptor())
    }

    /**
     * The service is created on first access, so ContextHolder must already hold a context by
     * then. UAT builds and the "com.beldetor.group" package use the UAT base URL; all others use
     * the production one.
     */
    val service: Service by lazy {
        val applicationContext = ContextHolder.getContext().applicationContext
        getService(
            Service::class.java,
            if (Utils.isUatApp(applicationContext) ||
                DeviceUtils.getPackageName(applicationContext) == "com.beldetor.group"
            ) BASE_URL_UAT else BASE_URL
        )
    }
}
