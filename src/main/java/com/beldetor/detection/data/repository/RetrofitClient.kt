/*
 * Supplies Service for the detection-manage backend, choosing its base URL from the current user
 * or the build type, and attaches CommonInterceptor to its OkHttp client.
 */
package com.beldetor.detection.data.repository

import com.beldetor.common.base.network2.BaseRetrofitClient
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.service.Service
import com.beldetor.library.base.ContextHolder
import com.beldetor.library.util.Utils
import okhttp3.OkHttpClient

object RetrofitClient : BaseRetrofitClient() {
    //定检管理的基础接口
    private const val BASE_URL = "http://detection-manage.example/"

    private const val BASE_URL_UAT = "http://detection-manage.uat.example/"

    //按当前用户的接口地址初始化
    val service: Service
        get() {
        val user = UserUtils.getCurrUser()
        // Resolved on each access: the user's manange_api_url if Utils.stringIsValid accepts it,
        // otherwise the UAT or production default depending on Utils.isUatApp.
        val baseUrl = if (Utils.stringIsValid(user?.manange_api_url)) {
           Utils.toString(UserUtils.getCurrUser()?.manange_api_url)
        }else {
            if (Utils.isUatApp(ContextHolder.getContext().applicationContext)) BASE_URL_UAT else BASE_URL
        }

        return serviceFor(Service::class.java, baseUrl)
    }

    /**
     * Requests through this client get the host rewrite, field injection and signature headers of
     * CommonInterceptor.
     */
    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(CommonInterceptor()) //统一处理参数
    }
}
