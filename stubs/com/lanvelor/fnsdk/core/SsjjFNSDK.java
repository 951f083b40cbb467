// Stand-in for the outer SDK's entry point, which no registry serves; test class path only.
// It knows one function, "getCfgData", answered with the EnvConfig settings.
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.util.Map;

public class SsjjFNSDK {

    private static final SsjjFNSDK instance = new SsjjFNSDK();

    public static SsjjFNSDK getInstance() {
        return instance;
    }

    public void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        if (listener == null) {
            return;
        }
        if ("getCfgData".equals(funcName)) {
            SsjjFNParams result = new SsjjFNParams();
            for (Map.Entry<String, String> entry : EnvConfig.all().entrySet()) {
                result.put(entry.getKey(), entry.getValue());
            }
            listener.onCallback(0, "ok", result);
        } else {
            listener.onCallback(-1, "unsupported function: " + funcName, new SsjjFNParams());
        }
    }
}
