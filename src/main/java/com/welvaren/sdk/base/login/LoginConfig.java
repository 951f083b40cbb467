/*
 * Two process-wide flags in static fields with plain getters and setters; both start false and are
 * not saved, so they reset when the process restarts.
 */
package com.welvaren.sdk.base.login;

/**
 * 登录配置中的验证开关，由持有配置的调用方设置，默认关闭
 */
public class LoginConfig {

    private static boolean verifyEnabled = false;
    private static boolean phoneVerifyEnabled = false;

    public static boolean isVerifyEnabled() {
        return verifyEnabled;
    }

    public static void setVerifyEnabled(boolean enabled) {
        verifyEnabled = enabled;
    }

    public static boolean isPhoneVerifyEnabled() {
        return phoneVerifyEnabled;
    }

    public static void setPhoneVerifyEnabled(boolean enabled) {
        phoneVerifyEnabled = enabled;
    }
}
