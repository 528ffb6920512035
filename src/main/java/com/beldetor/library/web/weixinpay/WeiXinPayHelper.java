/*
 * Wraps the WeChat open SDK to start a payment. The constructor builds an IWXAPI from a Context
 * and app id. payReq then copies the fields of a WeiXinPayReq into an SDK PayReq, registers the
 * app id and sends the request. A null Context leaves the API unset, so payReq returns false
 * without sending. Helpers give a random alphanumeric string and the current Unix time in seconds.
 */
package com.beldetor.library.web.weixinpay;

import android.content.Context;

import com.beldetor.library.web.weixinpay.dto.WeiXinPayReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Random;

/**
 * 说明：微信支付帮助类
 */
public class WeiXinPayHelper {

    private IWXAPI msgApi;

    /**
     * 构造一个微信支付执行者对象
     * @param context 上下文
     * @param appId 微信的appId
     */
    public WeiXinPayHelper(Context context,String appId){
        // With no Context, msgApi stays null and every later payReq call returns false.
        if(context != null){
            msgApi = WXAPIFactory.createWXAPI(context, appId);
        }
    }

    /**
     * 获取微信支付对象
     */
    public IWXAPI getMsgApi(){
        return msgApi;
    }

    /**
     * WX支付方法调用
     * @param req 微信支付对象封装体
     */
    public boolean payReq(WeiXinPayReq req){
        if(req != null && msgApi != null){
            PayReq wxPayReq = new PayReq();
            wxPayReq.appId = req.getAppId();
            wxPayReq.partnerId = req.getPartnerId();
            wxPayReq.prepayId = req.getPrepayId();
            wxPayReq.packageValue = req.getPackageValue();
            wxPayReq.nonceStr = req.getNonceStr();
            wxPayReq.timeStamp = req.getTimeStamp();
            wxPayReq.sign = req.getSign();
            wxPayReq.extData = ""; // optional
            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
            msgApi.registerApp(req.getAppId());
            return msgApi.sendReq(wxPayReq);
        }
        return false;
    }

    private String getRandomString(int length) { //length表示生成字符串的长度
        String base = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuffer stringBuffer = new StringBuffer(base);
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        int range = stringBuffer.length();
        for (int i = 0; i < length; i++) {
            // Draws uniformly from the 62 characters of base; a length of zero or less gives an
            // empty string.
            sb.append(stringBuffer.charAt(random.nextInt(range)));
        }
        return sb.toString();
    }

    /**
     * 当前时间戳（秒）
     */
    public long getTimeStamp() {
        // Integer division drops the milliseconds, so 2500 ms gives 2.
        return System.currentTimeMillis() / 1000;
    }
}
