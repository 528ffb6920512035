package com.beldetor.detection.data.entity

/**
 * 视频上传凭证（createUploadVideo 的应答，未读取任何字段）
 */
class VideoUploadAuth
