/*
 * Keeps the signed-in account as a fastjson JSON string in shared preferences, with a token under
 * a second key and a lazily filled in-memory cache. saveUser and updateUser write the account,
 * getCurrUser parses it when the cache is empty or a reload is forced, and logout blanks and
 * removes both keys. isLogin reads storage directly and counts a user as logged in only when
 * user_name passes Utils.stringIsValid. doLoginProcess uses that check to decide whether to launch
 * a given activity for a result.
 */
package com.beldetor.detection.ycjc.common.utils

import android.app.Activity
import android.content.Intent

import com.alibaba.fastjson.JSON
import com.beldetor.detection.ycjc.data.entity.Account
import com.beldetor.library.base.ContextHolder
import com.beldetor.library.util.Utils

object UserUtils {
    /**
     * Request code passed to startActivityForResult when doLoginProcess opens the given activity.
     */
    private const val LOGIN_CODE = 200
    /**
     * In-memory copy of the stored account. It is reloaded when it is null or a caller forces a
     * reload; saveUser clears it.
     */
    private var cwUserInfo: Account? = null
    private val USER_KEY = "ycjc_account_info"
    private val USER_TOKEN_KEY="ycjc_account_token"

    /**
     * 获取当前用户信息
     *
     * @param mandatory 是否需要强制从存储地址重新获取当前用户信息
     * @return 当前登录用户信息对象
     */
    @JvmOverloads
    fun getCurrUser(mandatory: Boolean = false): Account? {
        // If nothing is stored, the cache stays null and every later call reads storage again.
        if (mandatory || cwUserInfo == null) {
            cwUserInfo = currentUser
        }
        return cwUserInfo
    }


    /**
     * 获取当前用户登陆信息
     */
    private val currentUser: Account?
        get() {
            val userInfo = SharedPreferencesUtils.getValue(ContextHolder.getContext(), USER_KEY)
            // Missing or blank stored text gives null instead of a parse attempt, which covers
            // both the "" and the removed key left by logout.
            return if (Utils.stringIsValid(userInfo)) JSON.parseObject(userInfo, Account::class.java) else null
        }

    fun doLoginProcess(context: Activity, clazz: Class<*>): Boolean {
        // On false the activity is started and the result arrives later in the caller's
        // onActivityResult; on true the caller goes on at once.
        val isAuthentication = isLogin()
        if (!isAuthentication) {
            val intent = Intent(context, clazz)
            context.startActivityForResult(intent, LOGIN_CODE)
        }
        return isAuthentication
    }

    fun isLogin(): Boolean {
        // Reads storage, not the cache, so saveUser and logout take effect here immediately.
        val userInfo = currentUser
        return if (!Utils.stringIsValid(userInfo?.user_name)) false else true
    }


    fun saveUser(responseInfo: Account) {
        //只存储用户基本信息
        SharedPreferencesUtils.putValue(
            ContextHolder.getContext(),
            USER_KEY,
            JSON.toJSONString(responseInfo)
        )
        // Clearing the cache makes the next getCurrUser parse the newly written JSON.
        cwUserInfo = null
    }

    fun updateUser(responseInfo: Account) {
        SharedPreferencesUtils.removeData(
            ContextHolder.getContext(),
            USER_KEY
        )

        //存储用户基本信息
        SharedPreferencesUtils.putValue(
            ContextHolder.getContext(),
            USER_KEY,
            JSON.toJSONString(responseInfo)
        )

        // Unlike saveUser, refills the cache straight away.
        getCurrUser(true)
    }

    /**
     * 退出登录，清除登录状态
     */
    fun logout(): Boolean {
        SharedPreferencesUtils.putValue(ContextHolder.getContext(),USER_TOKEN_KEY, "")
        SharedPreferencesUtils.removeData(ContextHolder.getContext(), USER_TOKEN_KEY)

        SharedPreferencesUtils.putValue(
            ContextHolder.getContext(),
            USER_KEY,
            ""
        )
        SharedPreferencesUtils.removeData(
            ContextHolder.getContext(),
            USER_KEY
        )

        getCurrUser(true)
        cwUserInfo = null
        return true
    }

    /**
     * 获取SessionId
     *
     * @return SessionId
     */
    fun getSessionId(): String {
        getCurrUser()
        return ""
    }

    /**
     * 获取UserId
     *
     * @return UserId
     */
    fun getUserId(): String? {
        val u = getCurrUser()
        // Returns the login name; "" when no account is stored, null when the account has no
        // user_name.
        return if (u != null) u.user_name else ""
    }

    fun getUserName(): String? {
        val u = getCurrUser()
        return if (u != null) u.real_name else ""
    }

    fun saveUserToken(token: String){
        // Stored with its scheme prefix, so token "abc" is saved and later returned as "Bearer
        // abc".
        val tk = "Bearer $token"
        SharedPreferencesUtils.putValue(ContextHolder.getContext(),USER_TOKEN_KEY, tk)
    }

    fun getUserToken(): String? {
        return SharedPreferencesUtils.getValue(ContextHolder.getContext(), USER_TOKEN_KEY)
    }

}
