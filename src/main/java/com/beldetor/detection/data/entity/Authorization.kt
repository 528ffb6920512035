package com.beldetor.detection.data.entity

/**
 * 登录结果（login 的应答，未读取任何字段）
 */
class Authorization
