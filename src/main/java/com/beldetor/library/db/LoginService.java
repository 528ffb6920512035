/*
 * Keeps the logged-in Account as a JSON string in preferences under one fixed key. getCurrentUser
 * reads and parses that string on every call and returns null when nothing usable is stored.
 * getCurrUser caches the parsed account in the static currUser. saveCurrUser writes the JSON and
 * clears that cache. logout clears the cache and overwrites the stored JSON with an empty string.
 * The helper queries isLogined, compareToUserId, getSessionId and getUserId each reparse the
 * stored value rather than use the cache.
 */
package com.beldetor.library.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.beldetor.library.entity.Account;
import com.beldetor.library.helper.PreferenceHelper;
import com.beldetor.library.util.Utils;

public class LoginService {
    /**
     * Filled lazily by getCurrUser and cleared by logout and by a successful saveCurrUser, so the
     * next getCurrUser reads the stored account again.
     */
    public static Account currUser;

    public interface Callback {
        void callback(Account account);
    }

    /**
     * 用户是否已登录
     *
     * @param ctx
     * @return
     */
    public static boolean isLogined(Context ctx) {
        Account account = getCurrentUser(ctx);
        // Counts as logged in unless no account parses or its session id is exactly the empty
        // string.
        return account != null && !"".equals(account.getSessionId());
    }

    /**
     * 判断是否是当前用户
     *
     * @param ctx
     * @param userId
     * @return
     */
    public static boolean compareToUserId(Context ctx, String userId) {
        Account account = getCurrentUser(ctx);
        // A null userId argument yields false, because equals(null) is false.
        if (account != null && Utils.stringIsValid(account.getUserId()) && account.getUserId().equals(userId)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getSessionId(Context ctx) {
        Account account = getCurrentUser(ctx);
        if (account != null) {
            // The session id is returned as stored; only a missing account maps to "".
            return account.getSessionId();
        } else {
            return "";
        }
    }

    public static String getUserId(Context ctx) {
        Account account = getCurrentUser(ctx);
        if (account != null) {
            return account.getUserId();
        } else {
            return "";
        }
    }

    /**
     * 得到当前用户对象
     *
     * @param ctx
     * @return
     */
    public static Account getCurrUser(Context ctx) {
        // Once cached, the account is not reread until saveCurrUser or logout clears currUser.
        if (currUser == null) {
            currUser = getCurrentUser(ctx);
        }
        return currUser;
    }

    /**
     * Invokes the callback synchronously on the caller's thread, possibly with null.
     */
    public static void getCurrentUser(Context ctx, Callback callback) {

        callback.callback(getCurrentUser(ctx));
    }

    /**
     * 得到当前用户对象
     *
     * @param ctx
     * @return
     */
    public static Account getCurrentUser(Context ctx) {
        Account user = null;
        try {
            PreferenceHelper helper = new PreferenceHelper(ctx);
            // This key must match the one used in saveCurrUser and logout.
            String key = "beldetor_account_key";
            String userJson = helper.getPrefString(key, "");
            if (Utils.stringIsValid(userJson)) {
                user = JSON.parseObject(userJson, Account.class);
            }
        } catch (Exception ex) {

        }
        return user;
    }

    /**
     * 保存用户帐号
     *
     * @param ctx
     * @param account
     * @return
     */
    public static boolean saveCurrUser(Context ctx, Account account) {
        if (account != null) {
            try {
                PreferenceHelper helper = new PreferenceHelper(ctx);
                String key = "beldetor_account_key";
                String userJson = JSON.toJSONString(account);
                helper.setPrefString(key, userJson);
                // The cache is cleared only after the write, so the next getCurrUser parses the
                // new JSON.
                currUser = null;
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            // A null account leaves the stored account and the cache untouched.
            return false;
        }
    }

    /**
     * 退出登陆
     *
     * @param ctx
     * @return
     */
    public static boolean logout(Context ctx) {
        // The cache is cleared before the write, so it stays empty even if the write throws.
        LoginService.currUser = null;
        boolean ret = false;
        try {
            PreferenceHelper helper = new PreferenceHelper(ctx);
            String key = "beldetor_account_key";
            // Overwrites the stored account JSON with an empty string rather than removing the
            // key.
            helper.setPrefString(key, "");
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
}
