package com.beldetor.detection.data.request.detection

/**
 * 预约变更请求（saveReservationChange 的请求体）
 */
class SaveReservationChangeRequest
