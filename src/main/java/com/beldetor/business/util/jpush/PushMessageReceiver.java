package com.beldetor.business.util.jpush;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.beldetor.uni.util.UniUtil;

/**
 * Hands JPush notifications to the mini program: a tapped one reopens it with the message, an
 * arrived one is sent into the running mini program as an event.
 */
public class PushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        UniUtil.sendJPushMessageOfOpened(message, context);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        UniUtil.sendJPushMessageOfArrived(message, context);
    }
}
