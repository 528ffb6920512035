/*
 * Exposes the template, detection record, save and apply endpoints as suspend functions. Each one
 * wraps a single call on RetrofitClient.service inside apiRequest from BaseRepository and returns
 * its APIResponse, so callers must run them in a coroutine.
 */
package com.beldetor.detection.ycjc.data.repository

import com.beldetor.common.base.network2.BaseRepository
import com.beldetor.common.base.network2.entity.APIResponse
import com.beldetor.detection.ycjc.data.entity.ApplyData
import com.beldetor.detection.ycjc.data.entity.AutoPartTemplate
import com.beldetor.detection.ycjc.data.entity.AutoPartTemplateRecord

class Repository: BaseRepository() {
    suspend fun getTemplate(
    ):APIResponse<AutoPartTemplate> = apiRequest { RetrofitClient.service.getTemplate() }

    /**
     * All four identifiers are nullable and go to the service unchanged.
     */
    suspend fun getAutoPartDetection(
        appId: String?,
        groupId: String?,
        institutionId: String?,
        sourceId: String?
    ):APIResponse<AutoPartTemplateRecord> = apiRequest { RetrofitClient.service.getAutoPartDetection(appId,groupId,institutionId,sourceId) }

    suspend fun save(
        form: AutoPartTemplateRecord
    ):APIResponse<Long> = apiRequest { RetrofitClient.service.save(form) }

    suspend fun applyDetection(
        form: ApplyData?
    ):APIResponse<Long> = apiRequest { RetrofitClient.service.applyDetection(form) }

}
