/*
 * Bridges callbacks to and from an external SDK listener interface that is reached only by
 * reflection. With a Callback, createProxy builds a dynamic proxy of the SDK listener type, and
 * its calls become Callback.onResult with the SDK params wrapped in FNParams. With an existing SDK
 * listener object, notifyCallback calls that object's onCallback method. Class lookup failures are
 * swallowed and leave the fields null.
 */
package com.welvaren.sdk.bridge;

import com.welvaren.sdk.base.util.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 监听器代理类
 */

public class FNListenerProxy {

    private Callback mCallback;

    private Class mListenerClass;
    private Object targetObject;
    private Method mOnCallback;

    public FNListenerProxy(Callback listener) {

        try {
            mCallback = listener;
            // Only the listener class is resolved here; mOnCallback stays null, so notifyCallback
            // on this instance only logs.
            mListenerClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNListener");
        } catch (Throwable ex) {

        }
    }

    public FNListenerProxy(Object target) {
        try {

            targetObject = target;
            mListenerClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNListener");
            Class paramsClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
            // Signature is (int, String, SDK params), so notifyCallback must pass the unwrapped
            // SDK params object.
            mOnCallback = mListenerClass.getMethod("onCallback", int.class, String.class, paramsClass);
        } catch (Throwable ex) {

        }
    }

    public Object createProxy() {
        Object proxy = null;
        try {

            InvocationHandler handler = new ProxyHandler(this.mCallback);
            // If mListenerClass failed to load, newProxyInstance throws, the error is caught, and
            // null is returned.
            proxy = Proxy.newProxyInstance(FNParams.class.getClassLoader(), new Class[]{mListenerClass}, handler);

        } catch (Throwable ex) {

        }

        return proxy;
    }

    public void notifyCallback(int code, String msg, FNParams params) {
        try {
            if (this.mOnCallback != null && targetObject != null) {

                // FNParams is unwrapped with getParams so the reflective call receives the SDK's
                // own params type.
                this.mOnCallback.invoke(targetObject, code, msg, params.getParams());
            } else {
                Logger.error("mOnCallback is null or Instance is null");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    class ProxyHandler implements InvocationHandler {

        private Callback callback;

        public ProxyHandler(Callback callback) {
            this.callback = callback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {

                Logger.debug("method:" + method + " code:" + args[0] + " msg:" + args[1]);
                if (args != null) {

                    // Unboxing cast: a non-Integer first argument throws ClassCastException, which
                    // the catch below handles.
                    int code = (int) args[0];
                    String msg = (String) args[1];
                    FNParams params = new FNParams(args[2]);
                    callback.onResult(code, msg, params);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public interface Callback {
        void onResult(int code, String msg, FNParams params);
    }
}
