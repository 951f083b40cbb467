/*
 * Singleton front for calls into the external SDK, all made by reflection. requestConfig goes
 * through FNSdkInvoker with the name getCfgData and no params. notifyCreateOrder builds an SDK
 * params object with the order id, event name and state, and broadcasts it through the SDK's event
 * manager. setEnvConfig and getEnvConfig call static setConfig and getConfig on the SDK's config
 * class. Exceptions are swallowed, so without the SDK these calls do nothing or return "".
 */
package com.welvaren.sdk.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.welvaren.sdk.base.util.Logger;

import java.lang.reflect.Method;

/**
 * SDK接口桥接类
 */

public class FNSdkBridge {

    /**
     * Created eagerly when the class loads.
     */
    private static FNSdkBridge instance = new FNSdkBridge();

    private FNSdkBridge() {
    }

    public static FNSdkBridge getInstance() {
        return instance;
    }

    public void requestConfig(Activity activity,
                              FNListenerProxy listener) {

        FNSdkInvoker.getInstance().invoke(activity, "getCfgData", null, listener);

    }

    public void notifyCreateOrder(String orderId) {

        try {
            Logger.debug("sy notifyAll fn sy_create_order event orderId 0: " + orderId);
            Class paramsClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
            Object params = paramsClass.newInstance();
            Method putMethod = paramsClass.getMethod("put", String.class, String.class);
            putMethod.invoke(params, "syOrderId", orderId);
            putMethod.invoke(params, "eventName", "sy_create_order");
            putMethod.invoke(params, "eventState", "1");

            Class eventManagerClass = Class.forName("com.lanvelor.fnsdk.core.listener.FNEventManager");
            Method getInstanceMethod = eventManagerClass.getMethod("getInstance");

            // getMethod matches the exact parameter types, so this finds the SDK's
            // notifyAll(String, params) and not Object.notifyAll(), which takes no arguments.
            Method notifyAllMethod = eventManagerClass.getMethod("notifyAll", String.class, paramsClass);
            // The receiver is null because getInstance is static.
            Object eventManagerInstance = getInstanceMethod.invoke(null);
            notifyAllMethod.invoke(eventManagerInstance, "sy_create_order", params);

            Logger.debug("sy notifyAll fn sy_create_order event orderId: "+orderId);

        } catch (Exception e) {

        }
    }


    public void setEnvConfig(String key, String value) {

        try {
            Logger.debug("sy setFNEnvConfig key0:" + key + " value:" + value);
            // An empty key or value skips the SDK call entirely.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return;
            }
            Class envConfigClass = Class.forName("com.lanvelor.fnsdk.core.EnvConfig");
            Method setConfigMethod = envConfigClass.getMethod("setConfig", String.class, String.class);
            setConfigMethod.invoke(null, key, value);
            Logger.debug("sy setFNEnvConfig key:" + key + " value:" + value);
        } catch (Exception ex) {
        }
    }

    public String getEnvConfig(String key) {

        try {
            if (TextUtils.isEmpty(key)) {
                return "";

            }
            Class envConfigClass = Class.forName("com.lanvelor.fnsdk.core.EnvConfig");
            Method getConfigMethod = envConfigClass.getMethod("getConfig", String.class);
            // Returns whatever the SDK returns, possibly null; "" comes only from an empty key or
            // a reflection failure.
            return (String) getConfigMethod.invoke(null, key);
        } catch (Exception ex) {
        }
        return "";
    }
}
