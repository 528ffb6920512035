package com.beldetor.detection.data.request

/**
 * 登录请求（login 的请求体）
 */
class LoginRequest
