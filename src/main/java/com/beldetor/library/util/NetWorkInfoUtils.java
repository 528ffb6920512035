package com.beldetor.library.util;

import com.alibaba.fastjson.JSON;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The device's public IP and city, as the IP-city service answers
 * (var returnCitySN = {"cip": "..", "cid": "..", "cname": ".."};). Request interceptors send them
 * as the login IP and city.
 */
public class NetWorkInfoUtils {
    private static final String CITY_URL = "http://pv.sohu.example/cityjson?ie=utf-8";

    /** Null until the first answer has arrived. */
    public static NetWorkInfo netWorkInfo;

    /** Asks the service in the background and keeps the answer in netWorkInfo. */
    public static void getNetWorkInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().get().url(CITY_URL).build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    String body = response.body().string();
                    int start = body.indexOf('{');
                    int end = body.lastIndexOf('}');
                    if (response.isSuccessful() && start >= 0 && end > start) {
                        netWorkInfo = JSON.parseObject(body.substring(start, end + 1), NetWorkInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static class NetWorkInfo {
        private String cip;
        private String cid;
        private String cname;

        public String getCip() {
            return cip;
        }

        public void setCip(String cip) {
            this.cip = cip;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }
    }
}
