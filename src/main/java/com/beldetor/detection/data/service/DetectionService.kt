/*
 * Declares the detection-workflow HTTP calls as Retrofit suspend functions, each a POST whose
 * reply is wrapped in APIResponse. The four saveDataStep methods are labelled as consecutive
 * steps. Steps A and B take their own request types. Step C sends only the vehicle and logged-in
 * user to check the detection state. Step D adds the remark, the two flag strings and the answer
 * list. computeDetectionScore reuses the step D request type. Steps A to D, againDetection and the
 * score call all share the SaveDataStepABC result type. Template lookup and stored-data lookup
 * both return DetectionTemplate.
 */
package com.beldetor.detection.data.service

import com.beldetor.common.base.network2.entity.APIResponse
import com.beldetor.detection.data.entity.detection.CheckTempleteResult
import com.beldetor.detection.data.entity.detection.DetectionConfigModel
import com.beldetor.detection.data.entity.detection.DetectionTemplate
import com.beldetor.detection.data.entity.detection.DetectionTemplateModulePri
import com.beldetor.detection.data.entity.detection.ErpSDKDetection
import com.beldetor.detection.data.entity.detection.SaveDataStepABC
import com.beldetor.detection.data.entity.detection.Server
import com.beldetor.detection.data.request.detection.AgainDetectionRequest
import com.beldetor.detection.data.request.detection.CheckTempleteRequest
import com.beldetor.detection.data.request.detection.ErpSDKDetectionRequest
import com.beldetor.detection.data.request.detection.GetDetectionConfigRequest
import com.beldetor.detection.data.request.detection.GetDetectionTempleteDataRequest
import com.beldetor.detection.data.request.detection.GetDetectionTempleteRequest
import com.beldetor.detection.data.request.detection.GetPirDetectionRequest
import com.beldetor.detection.data.request.detection.SaveDetectionStepARequest
import com.beldetor.detection.data.request.detection.SaveDetectionStepBRequest
import com.beldetor.detection.data.request.detection.SaveDetectionStepCRequest
import com.beldetor.detection.data.request.detection.SaveDetectionStepDRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every endpoint is a full URL, so Retrofit ignores the base URL of whichever instance creates
 * this interface; getErpSDKDetection targets a different host from all the others. Because each
 * function suspends and declares a body type, Retrofit returns the parsed APIResponse only for a
 * 2xx status and otherwise throws HttpException, while network failures throw IOException, so
 * callers must catch both. getSystemTime and getDetectionRemarkModel take no parameter and send a
 * POST with an empty body. Nothing here enforces the order of the save steps; callers decide it.
 */
interface DetectionService {
    /**
     * 保存个人鉴定 - 第一步
     */
    @POST("http://detection-service.example/SaveDetection/detection_storage_mapping/SaveData")
    suspend fun saveDataStepA(@Body req: SaveDetectionStepARequest): APIResponse<SaveDataStepABC>

    /**
     * 保存个人鉴定 - 第二步
     */
    @POST("http://detection-service.example/SaveDetection/detection_storage/SaveDataList")
    suspend fun saveDataStepB(@Body req: SaveDetectionStepBRequest): APIResponse<SaveDataStepABC>

    /**
     * 保存个人鉴定 - 第三步：检查检测状态
     */
    @POST("http://detection-service.example/SaveDetection/detection_storage/CheckDetectionState")
    suspend fun saveDataStepC(@Body req: SaveDetectionStepCRequest): APIResponse<SaveDataStepABC>

    /**
     * 保存个人鉴定 - 第四步：保存问题数据
     */
    @POST("http://detection-service.example/SaveDetection/detection_storage/SaveDetectionState")
    suspend fun saveDataStepD(@Body req: SaveDetectionStepDRequest): APIResponse<SaveDataStepABC>

    /**
     * 检查模板
     */
    @POST("http://detection-service.example/Detection/detectioncommon/CheckTemplete")
    suspend fun checkTemplete(@Body req: CheckTempleteRequest): APIResponse<CheckTempleteResult>

    /**
     * 重新检测
     */
    @POST("http://detection-service.example/SaveDetection/detection_storage/AgainDetection")
    suspend fun againDetection(@Body req: AgainDetectionRequest): APIResponse<SaveDataStepABC>

    /**
     * 查询模板
     */
    @POST("http://detection-service.example/Detection/detectioncommon/GetDetectionTempleteByCodeByApp")
    suspend fun getDetectionTempleteByCode(@Body req: GetDetectionTempleteRequest): APIResponse<DetectionTemplate>

    /**
     * 获取模板对应数据如果有（ModuleID等数据）
     */
    @POST("http://detection-service.example/SaveDetection/detection_storage/GetDetectionStorage")
    suspend fun getDetectionStorage(@Body req: GetDetectionTempleteDataRequest): APIResponse<DetectionTemplate>

    /**
     * 返回检测评分相关信息
     */
    @POST("http://detection-service.example/SaveDetection/detection_storage/ComputeDetectionScore")
    suspend fun computeDetectionScore(@Body req: SaveDetectionStepDRequest): APIResponse<SaveDataStepABC>

    /**
     * 获取系统时间
     */
    @POST("http://detection-service.example/SaveDetection/detection_storage/GetServerTime")
    suspend fun getSystemTime(): APIResponse<Server>

    /**
     *  获取车辆保存信息是否同步ErpSDK
     */
    @POST("http://detection-manage.example/Vehicle/Vehicle/ErpSDKDetection")
    suspend fun getErpSDKDetection(@Body req: ErpSDKDetectionRequest): APIResponse<ErpSDKDetection>

    /**
     *  获取样式配置
     */
    @POST("http://detection-service.example/SaveDetection/detection_storage_mapping/GetDetectionConfig")
    suspend fun getDetectionConfig(@Body req: GetDetectionConfigRequest): APIResponse<DetectionConfigModel>

    /**
     *  获取检测备注配置
     */
    @POST("http://detection-service.example/Detection/detectioncommon/GetDetectionRemarkModel")
    suspend fun getDetectionRemarkModel(): APIResponse<List<String>>

    /**
     *  查询PIR模板
     */
    @POST("http://detection-service.example/Detection/detectioncommon/GetPirDetectionByApp")
    suspend fun getPirDetectionByApp(@Body req: GetPirDetectionRequest): APIResponse<List<DetectionTemplateModulePri>>
}
