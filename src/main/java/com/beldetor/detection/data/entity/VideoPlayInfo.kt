package com.beldetor.detection.data.entity

/**
 * 视频播放信息（getPlayInfo 的应答，未读取任何字段）
 */
class VideoPlayInfo
