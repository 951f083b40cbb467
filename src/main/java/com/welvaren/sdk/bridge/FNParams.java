/*
 * Wraps an instance of the external SDK's params class and reads or writes string pairs through
 * its get and put methods, found by reflection. The no-argument constructor creates a new SDK
 * instance; the other wraps the given one. If the class cannot be loaded, the method fields stay
 * null, getValue returns "" and putValue does nothing.
 */
package com.welvaren.sdk.bridge;

import com.welvaren.sdk.base.util.Logger;

import java.lang.reflect.Method;

/**
 * 反射参数工具类
 */

public class FNParams {

    private Class paramsClass = null;
    private Object paramsInstance;
    private Method getMethod;
    private Method putMethod;

    public FNParams() {
        init();
    }

    public FNParams(Object params) {
        try {

            paramsInstance = params;
            init();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    private void init() {

        try {

            paramsClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
            putMethod = paramsClass.getMethod("put", String.class, String.class);
            getMethod = paramsClass.getMethod("get", String.class);
            // A supplied instance is kept; a new one is created only when none was passed.
            if (paramsInstance == null) {
                paramsInstance = paramsClass.newInstance();
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    public Object getParams() {
        return paramsInstance;
    }

    public String getValue(String key) {
        if (getMethod != null && paramsInstance != null) {
            try {
                Logger.debug("SsjjFNParams get " + key);
                return (String) getMethod.invoke(paramsInstance, key);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("SsjjFNParams get or paramsInstance is null");
        }
        // "" is the fallback for a missing method or a failed call; a successful get can still
        // return null through the cast.
        return "";
    }


    public void putValue(String key, String value) {

        try {

            if (putMethod != null && paramsInstance != null) {
                this.putMethod.invoke(paramsInstance, key, value);
            }
        } catch (Throwable e) {

        }
    }
}
