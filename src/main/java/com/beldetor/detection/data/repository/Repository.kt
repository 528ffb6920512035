/*
 * Gives the detection app's data layer one place to reach the remote API: each method forwards its
 * argument to the matching call on RetrofitClient.service. The four upload methods return an
 * unexecuted Retrofit Call, so the caller decides whether to run it synchronously or enqueue it.
 * Every other method is a suspend function that runs its call inside apiRequest from
 * BaseRepository and returns the APIResponse it yields. The class keeps no fields of its own, and
 * some calls feed others: the vehicle detail read here has the same type that the save method
 * sends back.
 */
package com.beldetor.detection.data.repository

import com.beldetor.common.base.network2.BaseRepository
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
import retrofit2.http.Part

/**
 * Extends BaseRepository to get apiRequest, which every suspend method below uses; no constructor
 * arguments are needed.
 */
class Repository :BaseRepository() {
    //公共
    /**
     * 文件上传
     */
    fun uploadFormData(@Part file: MultipartBody.Part): Call<APIResponse<UploadFormDataResult>> {
       // Returns the Call without running it. A Retrofit Call can run only once, so a retry needs
       // clone() rather than a second execute or enqueue. Retrofit reads @Part only on service
       // interface methods, so here the part is simply passed straight through.
       return RetrofitClient.service.uploadFormData(file)
    }

    fun uploadFormDataToSDK(@Part file: MultipartBody.Part): Call<APIResponse<UploadFormDataResult>> {
       // Same contract as uploadFormData but calls the service's uploadFormDataToSDK. The result
       // type is identical, so callers can handle both uploads the same way.
       return RetrofitClient.service.uploadFormDataToSDK(file)
    }

    fun uploadFilesFormData(@Part files: List<MultipartBody.Part>
    ):Call<APIResponse<List<UploadFormDataResult>>> {
        // Sends all parts in one request and expects a list of results back. This method does not
        // pair results with parts, so any matching by position depends on the list the service
        // returns.
        return RetrofitClient.service.uploadFilesFormData(files)
    }

    fun uploadFilesFormDataToSDK(@Part files: List<MultipartBody.Part>
    ):Call<APIResponse<List<UploadFormDataResult>>> {
        // Multi-file counterpart of uploadFormDataToSDK, with the same run-once Call rule as the
        // other uploads.
        return RetrofitClient.service.uploadFilesFormDataToSDK(files)
    }

    /**
     * 登陆
     */
    suspend fun login(request: LoginRequest): APIResponse<Authorization> {
        // This method adds no error handling of its own; anything done on failure happens inside
        // apiRequest from BaseRepository.
        return apiRequest { RetrofitClient.service.login(request) }
    }

    /**
     * 获取检测员个人信息
     */
    suspend fun getAppraiserInfo(): APIResponse<Account> {
        return apiRequest { RetrofitClient.service.getAppraiserInfo() }
    }

    /**
     * 依据用户身份选择对应车辆ID
     */
    suspend fun chooseVehicle(request: VehicleListChooseRequest): APIResponse<VehicleListChoose> {
        return apiRequest { RetrofitClient.service.chooseVehicle(request) }
    }

    /**
     * 依据用户身份获取车辆列表
     */
    suspend fun getVehicleList(request: VehicleListRequest): APIResponse<out List<VehicleList>?> {
        // The out projection lets callers read the payload but not replace it. The list itself may
        // be null, so a missing result must be checked before use.
        return apiRequest { RetrofitClient.service.getVehicleList(request) }
    }

    /**
     * 依据查询条件获取车辆领取列表
     */
    suspend fun getVehicleReceiveList(request: GetVehicleReceiveListRequest): APIResponse<out List<VehicleReceiveItem>?> {
        return apiRequest { RetrofitClient.service.getVehicleReceiveList(request) }
    }

    /**
     * 车辆领取操作
     */
    suspend fun saveVehicleReceive(request: SaveVehicleReceiveRequest): APIResponse<Int?> {
        // The payload is a nullable Int, so callers cannot assume a value is present.
        return apiRequest { RetrofitClient.service.saveVehicleReceive(request) }
    }

    /**
     * 获取车辆拍摄配置清单
     */
    suspend fun getVehicleImgConfigList(): APIResponse<out List<VehicleImgConfig>?> {
        return apiRequest { RetrofitClient.service.getVehicleImgConfigList() }
    }

    /**
     * 依据车辆id获取车辆详细信息
     */
    suspend fun getVehicleDetail(request: VehicleGetRequest): APIResponse<VehicleAddRequest> {
        // Returns a VehicleAddRequest, the same type that saveVehicleData accepts, so a loaded
        // detail can be edited and passed straight back to save.
        return apiRequest { RetrofitClient.service.getVehicleDetail(request) }
    }

    /**
     * 依据车辆id保存车辆详细信息
     */
    suspend fun saveVehicleData(request: VehicleAddRequest): APIResponse<VehicleAddEditResult> {
        return apiRequest { RetrofitClient.service.saveVehicleData(request) }
    }

    /**
     * 修改车辆工单状态
     */
    suspend fun updateVehicleDetState(request: UpdateVehicleDetStateRequest): APIResponse<Int?> {
        return apiRequest { RetrofitClient.service.updateVehicleDetState(request) }
    }

    /**
     * 修改密码
     */
    suspend fun changePassword(request: ChangePswdRequest):APIResponse<Int?> {
        return apiRequest { RetrofitClient.service.changePassword(request) }
    }

    /**
     * 修改头像
     */
    suspend fun updateAppraiserHead(request: UpdateAppraiserHeadRequest): APIResponse<Int> {
        return apiRequest { RetrofitClient.service.updateAppraiserHead(request) }
    }

    /**
     * 添加车辆视频
     */
    suspend fun createCarVideoInfo(request: VideoCreateRequest): APIResponse<Int> {
        return apiRequest { RetrofitClient.service.createCarVideoInfo(request) }
    }

    /**
     * 车辆图片是否合格检查
     */
    suspend fun personVehicleImgCheck(request: PersonVehicleImgCheckRequest): APIResponse<String> {
        // The check result comes back as a plain String, and this method does not interpret it.
        return apiRequest { RetrofitClient.service.personVehicleImgCheck(request) }
    }

    /**
     * 获取服务器时间
     */
    suspend fun getServerTime(): APIResponse<Server> {
        return apiRequest { RetrofitClient.service.getServerTime() }
    }

    /**
     * 预约时间变更
     */
    suspend fun saveReservationChange(req: SaveReservationChangeRequest): APIResponse<Int> {
        return apiRequest { RetrofitClient.service.saveReservationChange(req) }
    }

    /**
     * 获取未领取工单
     */
    suspend fun getNotReceiveOrders(): APIResponse<NotReceiveOrdersResult> {
        return apiRequest { RetrofitClient.service.getNotReceiveOrders() }
    }

    /**
     * 获取视频上传凭证
     */
    suspend fun createUploadVideo(request: VideoUploadAuthRequest): APIResponse<out VideoUploadAuth?> {
        // The payload is nullable, so the upload credentials must be checked before a video upload
        // uses them.
        return apiRequest { RetrofitClient.service.createUploadVideo(request) }
    }

    /**
     * 获取视频播放信息
     */
    suspend fun getPlayInfo(request: GetPlayInfoRequest): APIResponse<out VideoPlayInfo?> {
        return apiRequest { RetrofitClient.service.getPlayInfo(request) }
    }

    /**
     * 删除视频
     */
    suspend fun deleteCarVideoInfo(request: VideoDeleteRequest): APIResponse<Int> {
        return apiRequest { RetrofitClient.service.deleteCarVideoInfo(request) }
    }

    suspend fun vehiclePlateKeepOut(request: VehiclePlateKeepOutRequest): APIResponse<VehiclePlateKeepOut> {
        // Forwards the request unchanged and returns the service's VehiclePlateKeepOut result
        // inside an APIResponse.
        return apiRequest { RetrofitClient.service.vehiclePlateKeepOut(request) }
    }

    /**
     * 创建服务工单
     */
    suspend fun createServiceOrder(request: CreateServiceOrderRequest): APIResponse<Int> {
        return apiRequest { RetrofitClient.service.createServiceOrder(request) }
    }

    /**
     * 图片识别
     */
    suspend fun aliyunSegmentCommonImage(request: AliyunSegmentCommonImageRequest): APIResponse<AccurateToImage> {
        // Delegates to the service's ocrAccurateToImage call and returns its AccurateToImage
        // payload.
        return apiRequest { RetrofitClient.service.ocrAccurateToImage(request) }
    }

}
