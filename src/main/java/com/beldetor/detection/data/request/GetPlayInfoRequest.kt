package com.beldetor.detection.data.request

/**
 * 视频播放信息请求（getPlayInfo 的请求体）
 */
class GetPlayInfoRequest
