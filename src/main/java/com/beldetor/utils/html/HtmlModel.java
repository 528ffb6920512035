/*
 * Builds the addresses of the privacy policy, user agreement and install-guide pages. Each address
 * is a hash route appended to a base URL that is chosen once, in the constructor.
 */
package com.beldetor.utils.html;

import android.content.Context;

import com.beldetor.library.util.Utils;

public class HtmlModel {

    private Context context;
    private String commonParams;
    private String resultUrl;

    private final String UAT_URL="http://m-uat.example";
    private final String RELEASE_URL="http://m.example";

    public HtmlModel(Context context) {
        this.context = context;
        this.commonParams = getPublicParams();

        // Utils.isUatApp picks the UAT host; otherwise the release host is used. For example,
        // privacyPolicy then returns RELEASE_URL + "/#/privacy".
        if(Utils.isUatApp(context)){
            resultUrl=UAT_URL;
        }else {
            resultUrl=RELEASE_URL;
        }
    }

    public String getPublicParams() {
        return commonParams = "";
    }

    public String privacyPolicy() {
        return resultUrl + "/#/privacy";
    }

    public String userProtocol(){
        return  resultUrl + "/#/agreement";
    }
    public String installAPKGuide(){
        return  resultUrl + "/#/huaweiinstall";
    }

}
