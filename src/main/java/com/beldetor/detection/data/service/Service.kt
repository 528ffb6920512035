/*
 * Declares the app's general Retrofit API: login and account upkeep, vehicle receive orders and
 * vehicle records, file and video uploads, image checks, vehiclePlateKeepOut, service orders and
 * detection-state updates. Most calls are suspend functions that post one request object and
 * return an APIResponse. The four multipart uploads instead return a Call, which the caller must
 * execute or enqueue before anything is sent. Paths starting with a slash resolve against the host
 * root of the configured base URL, while full URLs bypass the base URL entirely.
 */
package com.beldetor.detection.data.service

import com.beldetor.common.base.network2.entity.APIResponse
import com.beldetor.detection.data.entity.Account
import com.beldetor.detection.data.entity.AccurateToImage
import com.beldetor.detection.data.entity.Authorization
import com.beldetor.detection.data.entity.NotReceiveOrdersResult
import com.beldetor.detection.data.entity.UploadFormDataResult
import com.beldetor.detection.data.entity.VehicleAddEditResult
import com.beldetor.detection.data.entity.VehicleImgConfig
import com.beldetor.detection.data.entity.VehicleList
import com.beldetor.detection.data.entity.VehicleListChoose
import com.beldetor.detection.data.entity.VehiclePlateKeepOut
import com.beldetor.detection.data.entity.VehicleReceiveItem
import com.beldetor.detection.data.entity.VideoPlayInfo
import com.beldetor.detection.data.entity.VideoUploadAuth
import com.beldetor.detection.data.entity.detection.Server
import com.beldetor.detection.data.request.AliyunSegmentCommonImageRequest
import com.beldetor.detection.data.request.ChangePswdRequest
import com.beldetor.detection.data.request.GetPlayInfoRequest
import com.beldetor.detection.data.request.GetVehicleReceiveListRequest
import com.beldetor.detection.data.request.LoginRequest
import com.beldetor.detection.data.request.SaveVehicleReceiveRequest
import com.beldetor.detection.data.request.UpdateAppraiserHeadRequest
import com.beldetor.detection.data.request.UpdateVehicleDetStateRequest
import com.beldetor.detection.data.request.VehicleAddRequest
import com.beldetor.detection.data.request.VehicleGetRequest
import com.beldetor.detection.data.request.VehicleListChooseRequest
import com.beldetor.detection.data.request.VehicleListRequest
import com.beldetor.detection.data.request.VehiclePlateKeepOutRequest
import com.beldetor.detection.data.request.VideoCreateRequest
import com.beldetor.detection.data.request.VideoDeleteRequest
import com.beldetor.detection.data.request.VideoUploadAuthRequest
import com.beldetor.detection.data.request.detection.CreateServiceOrderRequest
import com.beldetor.detection.data.request.detection.PersonVehicleImgCheckRequest
import com.beldetor.detection.data.request.detection.SaveReservationChangeRequest
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Suspend methods here throw HttpException for non-2xx replies and IOException on network failure,
 * rather than returning an APIResponse.
 */
interface Service {

    /**
     * Posts the credentials and returns the Authorization payload inside APIResponse.
     */
    @POST("/Public/AppLogin/LoginApp")
    suspend fun login(@Body req: LoginRequest): APIResponse<Authorization>

    /**
     * Like most write calls in this interface, the reply payload is only an Int.
     */
    @POST("/Public/AppLogin/UpdateAppraiserPwd")
    suspend fun changePassword(@Body request: ChangePswdRequest): APIResponse<Int>

    @POST("/Public/AppLogin/UpdateAppraiserHead")
    suspend fun updateAppraiserHead(@Body request: UpdateAppraiserHeadRequest): APIResponse<Int>

    /**
     * This path has no leading slash, unlike its neighbours, so Retrofit appends it to the base
     * URL's path instead of the host root; both forms match when the base URL has no path.
     */
    @POST("Public/AppLogin/GetServerTime")
    suspend fun getServerTime(): APIResponse<Server>

    /**
     * Sends an empty POST; no parameter identifies the appraiser.
     */
    @POST("/Public/AppLogin/GetAppraiserInfo")
    suspend fun getAppraiserInfo(): APIResponse<Account>

    /**
     * Also an empty POST, and it returns a single NotReceiveOrdersResult rather than a list.
     */
    @POST("/vehicle/vehicle_receiveorders/GetNotReceiveOrders")
    suspend fun getNotReceiveOrders(): APIResponse<NotReceiveOrdersResult>

    /**
     * Any filtering comes only from the request object, which is the sole parameter.
     */
    @POST("/vehicle/vehicle_receiveorders/GetVehicleReceiveListByApp")
    suspend fun getVehicleReceiveList(@Body request: GetVehicleReceiveListRequest): APIResponse<List<VehicleReceiveItem>>

    /**
     * Saves a receive order and reports the outcome as an Int.
     */
    @POST("/vehicle/vehicle_receiveorders/SaveData")
    suspend fun saveVehicleReceive(@Body request: SaveVehicleReceiveRequest): APIResponse<Int>

    /**
     * List counterpart to getVehicleDetail below.
     */
    @POST("/Vehicle/Vehicle/GetVehicleListByApp")
    suspend fun getVehicleList(@Body request: VehicleListRequest): APIResponse<List<VehicleList>>

    /**
     * 保存鉴定预约改期
     */
    @POST("Vehicle/Vehicle/SaveReservationChange")
    suspend fun saveReservationChange(@Body req: SaveReservationChangeRequest): APIResponse<Int>

    /**
     * The reply is typed as VehicleAddRequest, the same class saveVehicleData sends, so a fetched
     * record can be edited and posted back unchanged in type.
     */
    @POST("/Vehicle/Vehicle/GetVehicleDetail")
    suspend fun getVehicleDetail(@Body request: VehicleGetRequest): APIResponse<VehicleAddRequest>

    @Multipart
    @POST("/File/File/UploadFormData")
    fun uploadFormData(@Part file: MultipartBody.Part): Call<APIResponse<UploadFormDataResult>>

    /**
     * Same shape as uploadFormData but posts to the SDK upload path.
     */
    @Multipart
    @POST("/File/File/UploadFormDataToSDK")
    fun uploadFormDataToSDK(@Part file: MultipartBody.Part): Call<APIResponse<UploadFormDataResult>>

    /**
     * Each list element becomes its own part of one multipart request, and the reply holds a list
     * of results.
     */
    @Multipart
    @POST("/File/File/UploadFormDataByList")
    fun uploadFilesFormData(@Part files: List<MultipartBody.Part>): Call<APIResponse<List<UploadFormDataResult>>>

    /**
     * An empty list leaves OkHttp's multipart builder with no parts, and that builder throws
     * IllegalStateException when the request is built.
     */
    @Multipart
    @POST("/File/File/UploadFormDataToSDKList")
    fun uploadFilesFormDataToSDK(@Part files: List<MultipartBody.Part>): Call<APIResponse<List<UploadFormDataResult>>>

    /**
     * 新增车镜返回图片合规性检测结果
     */
    @POST("/Vehicle/Vehicle/PersonVehicleImgCheck")
    suspend fun personVehicleImgCheck(@Body req: PersonVehicleImgCheckRequest): APIResponse<String>

    /**
     * Sends the same VehicleAddRequest shape that getVehicleDetail returns, but receives a
     * VehicleAddEditResult.
     */
    @POST("/Vehicle/Vehicle/SaveVehicleData")
    suspend fun saveVehicleData(@Body request: VehicleAddRequest): APIResponse<VehicleAddEditResult>

    /**
     * 阿里云视频切图
     */
    @POST("https://saas-webapi.example/saaswebapi/api/File/OCRAccurateToImage")
    suspend fun ocrAccurateToImage(@Body request: AliyunSegmentCommonImageRequest): APIResponse<AccurateToImage>

    /**
     * This and getPlayInfo use full URLs on a separate video host, so the base URL does not apply
     * to them.
     */
    @POST("https://video-api.example/api/File/CreateUploadVideo")
    suspend fun createUploadVideo(@Body request: VideoUploadAuthRequest): APIResponse<VideoUploadAuth>

    /**
     * Fetches VideoPlayInfo from that same video host.
     */
    @POST("https://video-api.example/api/File/GetPlayInfo")
    suspend fun getPlayInfo(@Body request: GetPlayInfoRequest): APIResponse<VideoPlayInfo>

    /**
     * This relative path, like createCarVideoInfo's, starts with an /api prefix that the other
     * relative paths lack.
     */
    @POST("/api/CarVideo/DeleteCarVideoInfo")
    suspend fun deleteCarVideoInfo(@Body request: VideoDeleteRequest): APIResponse<Int>

    /**
     * Returns an Int, like deleteCarVideoInfo.
     */
    @POST("/api/CarVideo/CreateCarVideoInfo")
    suspend fun createCarVideoInfo(@Body request: VideoCreateRequest): APIResponse<Int>

    /**
     * An empty POST that returns a list of VehicleImgConfig entries.
     */
    @POST("/Vehicle/Vehicle_Img_Att/GetAllDataList")
    suspend fun getVehicleImgConfigList(): APIResponse<List<VehicleImgConfig>>

    /**
     * 车牌避让接口请求
     */
    @POST("https://saas-webapi.example/saaswebapi/api/PlateKeepOut/KeepOut")
    suspend fun vehiclePlateKeepOut(@Body request: VehiclePlateKeepOutRequest): APIResponse<VehiclePlateKeepOut>

    /**
     * 创建服务单
     */
    @POST("/Vehicle/Vehicle/CreateServiceOrder")
    suspend fun createServiceOrder(@Body req: CreateServiceOrderRequest): APIResponse<Int>

    /**
     * 选择车辆
     */
    @POST("/Vehicle/Vehicle/ChooseVehicle")
    suspend fun chooseVehicle(@Body request: VehicleListChooseRequest): APIResponse<VehicleListChoose>

    /**
     * 更新车辆检测状态
     */
    @POST("/Vehicle/Vehicle/UpdateVehicleDetState")
    suspend fun updateVehicleDetState(@Body request: UpdateVehicleDetStateRequest): APIResponse<Int>

    /**
     * Being const, the value is inlined at each use site and is reachable as Service.BASE_URL
     * without an instance.
     */
    companion object {
        const val BASE_URL = ""
    }
}
