/*
 * Provides suspend functions that each pass one request object to the matching method of
 * DetectionRetrofitClient.service, run inside BaseRepository's apiRequest, and return the
 * APIResponse that apiRequest produces. The class keeps no fields, so its calls share no state and
 * may come in any order. Any order between the template lookups, the step saves and the scoring is
 * left to the caller. Because every function suspends, callers must invoke them from a coroutine.
 */
package com.beldetor.detection.data.repository

import com.beldetor.common.base.network2.BaseRepository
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

/**
 * Holds no state of its own and relies on the inherited apiRequest and on the
 * DetectionRetrofitClient singleton for the service instance.
 */
class DetectionRepository : BaseRepository() {

    /**
     * The request is passed through unchanged, and the ErpSDKDetection payload type comes from the
     * service method's declared return.
     */
    suspend fun getErpSDKDetection(request: ErpSDKDetectionRequest) : APIResponse<ErpSDKDetection> {
        return apiRequest {
            DetectionRetrofitClient.service.getErpSDKDetection(request)
        }
    }

    /**
     * Takes no request, and the payload is typed as Server.
     */
    suspend fun getSystemTime() : APIResponse<Server> {
        return apiRequest {
            DetectionRetrofitClient.service.getSystemTime()
        }
    }

    suspend fun checkTemplete(request: CheckTempleteRequest) : APIResponse<CheckTempleteResult> {
        return apiRequest {
            DetectionRetrofitClient.service.checkTemplete(request)
        }
    }

    /**
     * Returns the same DetectionTemplate type as getDetectionStorage below, so one consumer can
     * handle both responses even though the two use different request types.
     */
    suspend fun getDetectionTempleteByCode(request: GetDetectionTempleteRequest) : APIResponse<DetectionTemplate> {
        return apiRequest {
            DetectionRetrofitClient.service.getDetectionTempleteByCode(request)
        }
    }

    suspend fun getDetectionStorage(request: GetDetectionTempleteDataRequest) : APIResponse<DetectionTemplate> {
        return apiRequest {
            DetectionRetrofitClient.service.getDetectionStorage(request)
        }
    }

    /**
     * Steps A through D, computeDetectionScore and againDetection all return
     * APIResponse<SaveDataStepABC>, so one handler can read each of their results.
     */
    suspend fun saveDataStepA(request: SaveDetectionStepARequest) : APIResponse<SaveDataStepABC> {
        return apiRequest {
            DetectionRetrofitClient.service.saveDataStepA(request)
        }
    }

    suspend fun saveDataStepB(request: SaveDetectionStepBRequest) : APIResponse<SaveDataStepABC> {
        return apiRequest {
            DetectionRetrofitClient.service.saveDataStepB(request)
        }
    }

    suspend fun saveDataStepC(request: SaveDetectionStepCRequest) : APIResponse<SaveDataStepABC> {
        return apiRequest {
            DetectionRetrofitClient.service.saveDataStepC(request)
        }
    }

    suspend fun saveDataStepD(request: SaveDetectionStepDRequest) : APIResponse<SaveDataStepABC> {
        return apiRequest {
            DetectionRetrofitClient.service.saveDataStepD(request)
        }
    }

    /**
     * Takes the same SaveDetectionStepDRequest type as saveDataStepD, so a caller can build one
     * request object and send it to either endpoint.
     */
    suspend fun computeDetectionScore(request: SaveDetectionStepDRequest) : APIResponse<SaveDataStepABC> {
        return apiRequest {
            DetectionRetrofitClient.service.computeDetectionScore(request)
        }
    }

    suspend fun againDetection(request: AgainDetectionRequest) : APIResponse<SaveDataStepABC> {
        return apiRequest {
            DetectionRetrofitClient.service.againDetection(request)
        }
    }

    /**
     * Takes no parameters, and the payload is a list of strings.
     */
    suspend fun getDetectionRemarkModel() : APIResponse<List<String>> {
        return apiRequest {
            DetectionRetrofitClient.service.getDetectionRemarkModel()
        }
    }

    /**
     * Returns a list of DetectionTemplateModulePri rather than a single template.
     */
    suspend fun getPirDetectionByApp(request: GetPirDetectionRequest) : APIResponse<List<DetectionTemplateModulePri>> {
        return apiRequest {
            DetectionRetrofitClient.service.getPirDetectionByApp(request)
        }
    }

    /**
     * The repository caches nothing, so each call goes through apiRequest and the service again.
     */
    suspend fun getDetectionConfig(request: GetDetectionConfigRequest) : APIResponse<DetectionConfigModel> {
        return apiRequest {
            DetectionRetrofitClient.service.getDetectionConfig(request)
        }
    }
}
