package com.beldetor.detection.data.entity

/**
 * 文件上传结果，url 为上传后的远程地址
 */
data class UploadFormDataResult(var url: String? = null)
