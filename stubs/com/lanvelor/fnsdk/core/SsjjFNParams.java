// Stand-in for the outer SDK's params class, which no registry serves; test class path only.
package com.lanvelor.fnsdk.core;

import java.util.HashMap;

public class SsjjFNParams {

    private final HashMap<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
