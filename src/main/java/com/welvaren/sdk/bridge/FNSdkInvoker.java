/*
 * Eager singleton that holds the external SDK instance and its four-argument invoke method, both
 * looked up once in the constructor. Each invoke unwraps FNParams to the SDK params object and
 * turns an FNListenerProxy into a proxy of the SDK listener type, then dispatches by method name.
 * If the lookup failed, invokeMethod stays null and every call only logs.
 */
package com.welvaren.sdk.bridge;

import android.app.Activity;

import com.welvaren.sdk.base.util.Logger;

import java.lang.reflect.Method;

/**
 * SDK反射工具类
 */

public class FNSdkInvoker {

    private static FNSdkInvoker instance = new FNSdkInvoker();

    private Class sdkClass;
    private Object sdkInstance;
    private Method invokeMethod;

    private FNSdkInvoker() {

        try {

            sdkClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNSDK");
            Method getInstanceMethod = sdkClass.getMethod("getInstance");
            // The receiver is null because getInstance is static.
            sdkInstance = getInstanceMethod.invoke(null);
            Class sdkParamsClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
            Class sdkListenerClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNListener");
            invokeMethod = sdkClass.getMethod("invoke", Activity.class, String.class, sdkParamsClass, sdkListenerClass);

        } catch (Throwable e) {

            e.printStackTrace();

        }
    }

    public static FNSdkInvoker getInstance() {
        return instance;
    }

    public void invoke(Activity activity,
                       String methodName,
                       FNParams fnParams,
                       FNListenerProxy fnListener) {
        try {
            if (invokeMethod != null) {

                Logger.debug("===invoke==");
                Object proxyParams = null;
                Object proxyListener = null;

                if (fnParams != null) {

                    proxyParams = fnParams.getParams();
                }
                if (fnListener != null) {

                    proxyListener = fnListener.createProxy();
                }
                // Params or listener go to the SDK as null when not supplied, and createProxy can
                // also yield null.
                invokeMethod.invoke(sdkInstance, activity, methodName, proxyParams, proxyListener);

            } else {

                Logger.debug("===invoke is null==");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
