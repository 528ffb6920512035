/*
 * Builds page addresses for the embedded HTML screens. formatHtmlUrl fills the format
 * placeholders, puts ASSETS_FILE in front of relative paths and appends the current user's name,
 * real name and token as query parameters. The instance methods pass fixed page templates through
 * formatHtmlUrl, so each of them returns an empty string when no user is logged in.
 */
package com.beldetor.detection.ycjc.common.utils;

import android.content.Context;
import android.net.Uri;

import com.beldetor.detection.ycjc.data.entity.Account;
import com.beldetor.library.util.Utils;

public class HtmlUtils {

    private Context context;
    public HtmlUtils(Context context) {
        this.context = context;
    }


    public static String ASSETS_FILE = "";

    /**
     * 拼接页面地址，并追加当前用户的 uid、uname 和 token 参数；未登录时返回空串
     */
    public static String formatHtmlUrl(Context mContext, String url, Object... args){
        Account user = UserUtils.INSTANCE.getCurrUser();
        if(user != null){
            url = Utils.toString(url);
            // Placeholders are filled only when arguments are given, so a template used without
            // arguments keeps any %s as written. The "http" prefix test ignores case and also
            // matches "https".
            if(args != null && args.length != 0) {
                if (url.toLowerCase().startsWith("http")) {
                    url = String.format(url, args);
                } else {
                    url = ASSETS_FILE + String.format(url, args);
                }
            }else if (!url.toLowerCase().startsWith("http")) {
                url = ASSETS_FILE + url;
            }
            // The separator is chosen so the login parameters join any existing query. For
            // example, "Html/A.html?id=5" gets "&uid=...", while a bare "Html/A.html" gets
            // "?uid=...".
            url += Utils.toString(url).contains("?") ? "&" : "?";
            url += String.format("uid=%s&uname=%s&t=%s", Uri.encode(user.getUser_name()),
                    Uri.encode(user.getReal_name()),
                    Uri.encode(UserUtils.INSTANCE.getUserToken()));
        }else {
            url = "";
        }
        return url;
    }


    public String getAuctionDetectionList(String carId){
        return formatHtmlUrl(context, "http://203.0.113.10:8090/Html/AuctionDetection/AuctionDetectionList.html?carid=%s", carId);
    }

    public String getCarConfig(String businessId, String userId, String modelId, String config, String isCheck, String sign) {
        // The businessType placeholder is always filled with "1". The other arguments fill the
        // remaining placeholders in order.
        return formatHtmlUrl(context, "Html/PurchaseManage/CarConfig.html?businessId=%s&userId=%s&modelId=%s&businessType=%s&config=%s&isCheck=%s&sign=%s",
                businessId, userId, modelId, "1", config, isCheck, sign);
    }

    public String getCarManualConfig(String businessId,  String modelId, String config, String isCheck, String sign){
        return formatHtmlUrl(context, "Html/PurchaseManage/CarManualConfig.html?businessId=%s&modelId=%s&config=%s&isCheck=%s&sign=%s", businessId, modelId, config, isCheck, sign);
    }
}
