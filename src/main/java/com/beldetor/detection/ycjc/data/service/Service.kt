/*
 * Declares the Retrofit endpoints for auto part detection: loading the template, reading a
 * detection record, submitting a detection application and saving a record. Every call is a
 * suspend function, so it must run inside a coroutine, and every result comes wrapped in
 * APIResponse.
 */
package com.beldetor.detection.ycjc.data.service

import com.beldetor.common.base.network2.entity.APIResponse
import com.beldetor.detection.ycjc.data.entity.ApplyData
import com.beldetor.detection.ycjc.data.entity.AutoPartTemplate
import com.beldetor.detection.ycjc.data.entity.AutoPartTemplateRecord
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Service {

    /**
     * 获取模板
     */
    @GET("/autoPart/template")
    suspend fun getTemplate(): APIResponse<AutoPartTemplate>

    /**
     * 检测结果
     */
    @GET("/autoPart/getAutoPartDetection")
    suspend fun getAutoPartDetection(
        @Query("appId") appId: String?,
        @Query("groupId") groupId: String?,
        @Query("institutionId") institutionId: String?,
        @Query("sourceId") sourceId: String?
    ): APIResponse<AutoPartTemplateRecord>

    /** 检测申请 */
    @POST("/detection/apply")
    suspend fun applyDetection(@Body request: ApplyData?): APIResponse<Long>

    /** 保存 */
    @POST("/autoPart/save")
    suspend fun save(@Body request: AutoPartTemplateRecord?): APIResponse<Long>


    companion object {
        /**
         * 基址
         */
        const val BASE_URL = ""
    }
}
