/*
 * Sends SDK messages under one fixed tag, through Ut.log_i for debug and Ut.log_e for errors.
 */
package com.welvaren.sdk.base.util;

import com.welvaren.common.utils.Ut;

/**
 * SDK日志，受工具库调试开关控制
 */
public class Logger {

    private static final String TAG = "43_sdk";

    public static void debug(String msg) {
        Ut.log_i(TAG, msg);
    }

    public static void error(String msg) {
        Ut.log_e(TAG, msg);
    }
}
