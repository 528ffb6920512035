/*
 * Holds the data for creating a video: a vehicle id plus the logged-in user's id, name, ip and
 * city name. The fields are private and reached only through the explicit get/set pairs, which
 * pass values through unchanged, null included.
 */
package com.beldetor.detection.data.request

class VideoCreateRequest {
    /**
     * Starts as null, and nothing in this class checks that it is set before use.
     */
    private var VehicleId: String? = null
    private var LoginUserId: String? = null //当前登陆人用户Id
    private var LoginUserName: String? = null //当前登录人用户名
    private var LoginIp: String? = null //ip地址
    private var LoginCityName: String? = null //所属城市名

    fun getVehicleId(): String? {
        return VehicleId
    }

    fun setVehicleId(vehicleId: String?) {
        VehicleId = vehicleId
    }

    fun getLoginUserId(): String? {
        return LoginUserId
    }

    fun setLoginUserId(loginUserId: String?) {
        LoginUserId = loginUserId
    }

    fun getLoginUserName(): String? {
        return LoginUserName
    }

    fun setLoginUserName(loginUserName: String?) {
        LoginUserName = loginUserName
    }

    fun getLoginIp(): String? {
        return LoginIp
    }

    fun setLoginIp(loginIp: String?) {
        LoginIp = loginIp
    }

    fun getLoginCityName(): String? {
        return LoginCityName
    }

    fun setLoginCityName(loginCityName: String?) {
        LoginCityName = loginCityName
    }

}
