/*
 * Static holder for the application Context and the client id, both set by init; before init,
 * getContext returns null and getClientId returns "". ctx must not be null.
 */
package com.welvaren.sdk;

import android.content.Context;

import com.welvaren.common.utils.Ut;

/**
 * SDK入口：保存应用Context与clientId，并初始化工具库
 */
public class WelvarenSDK {

    private static Context context;
    private static String clientId = "";

    public static void init(Context ctx, String id) {
        context = ctx.getApplicationContext();
        clientId = id;
        Ut.init(context);
    }

    public static Context getContext() {
        return context;
    }

    public static String getClientId() {
        return clientId;
    }
}
