// Stand-in for the outer SDK's environment settings, which no registry serves; test class path only.
package com.lanvelor.fnsdk.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnvConfig {

    private static final Map<String, String> configs = new LinkedHashMap<>();

    public static void setConfig(String key, String value) {
        configs.put(key, value);
    }

    public static String getConfig(String key) {
        return configs.get(key);
    }

    static Map<String, String> all() {
        return configs;
    }
}
