package com.beldetor.business.util.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets or deletes the JPush alias of this device. Each operation carries its own sequence number;
 * callers bump the shared sequence first.
 */
public class TagAliasOperatorHelper {
    private static final int ACTION_SET = 2;
    private static final int ACTION_DELETE = 3;

    public static int sequence = 1;

    private static TagAliasOperatorHelper instance;

    private TagAliasOperatorHelper() {
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    /**
     * Only alias operations are handled: action 2 binds tagAliasBean.alias, action 3 clears the
     * alias. Anything else is logged and dropped.
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean == null || !tagAliasBean.isAliasAction) {
            Log.w("JPushMessageModel", "TagAliasOperatorHelper no alias action, sequence=" + sequence);
            return;
        }
        switch (tagAliasBean.action) {
            case ACTION_SET:
                JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                Log.w("JPushMessageModel", "TagAliasOperatorHelper unsupported action=" + tagAliasBean.action);
                break;
        }
    }

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }
}
