// Stand-in for the outer SDK's callback interface, which no registry serves; test class path only.
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
