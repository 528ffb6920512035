package com.beldetor.detection.common.utils;

import android.content.Context;
import android.net.Uri;

import com.beldetor.detection.data.entity.Account;
import com.beldetor.library.util.Utils;

public class HtmlUtils {
    private Context context;
    public HtmlUtils(Context context){
        this.context = context;
    }

    public static String ASSETS_FILE = "";

    /**
     * html url with the current user's login parameters appended.
     * @param context
     * @param urlFormat
     * @param args
     * @return the url, or an empty string when no user is logged in
     */
    public static String formatHtmlUrl(Context context, String urlFormat, Object...args){
        Account user = UserUtils.INSTANCE.getCurrUser();
        if(user == null){
            return "";
        }
        String htmlUrl = Utils.toString(urlFormat);
        if(args != null && args.length > 0){
            if(htmlUrl.toLowerCase().startsWith("http")){
                htmlUrl = String.format(htmlUrl, args);
            }else{
                htmlUrl = ASSETS_FILE + String.format(htmlUrl, args);
            }
        }else{
            if(!htmlUrl.toLowerCase().startsWith("http")){
                htmlUrl = ASSETS_FILE + htmlUrl;
            }
        }
        htmlUrl += Utils.toString(htmlUrl).contains("?")? "&" : "?";
        htmlUrl += String.format("uid=%s&uname=%s&t=%s", Uri.encode(user.getUser_name()), Uri.encode(user.getReal_name()), Uri.encode(UserUtils.INSTANCE.getUserToken()));
        return htmlUrl;
    }

    /**
     * 拍卖车检测列表页
     * @param carId
     * @return
     */
    public String getAuctionDetectionList(String carId){
        return formatHtmlUrl(context, "http://203.0.113.50:8090/Html/AuctionDetection/AuctionDetectionList.html?carid=%s", carId);
    }

    /**
     * 回收车配置设定页
     * @param purchaseId
     * @param userId
     * @param modelId
     * @param config
     * @param isCheck
     * @param syncData
     * @return
     */
    public String getCarConfig(String purchaseId, String userId, String modelId, String config, String isCheck, String syncData){
        return formatHtmlUrl(context,
                "Html/PurchaseManage/CarConfig.html?businessId=%s&userId=%s&modelId=%s&businessType=1&config=%s&isCheck=%s&sign=%s",
                purchaseId, userId, modelId, config, isCheck, syncData);
    }

    /**
     * 回收车人工配置页
     * @param businessId
     * @param modelId
     * @param config
     * @param isCheck
     * @param syncData
     * @return
     */
    public String getCarManualConfig(String businessId, String modelId, String config, String isCheck, String syncData){
        return formatHtmlUrl(context, "Html/PurchaseManage/CarManualConfig.html?businessId=%s&modelId=%s&config=%s&isCheck=%s&sign=%s",
                businessId, modelId, config, isCheck, syncData);
    }


}
