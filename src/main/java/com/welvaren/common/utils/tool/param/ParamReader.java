/*
 * Reads one typed value from a private SharedPreferences file, with one overload per Java type.
 * Each overload first asks prefs for the file and falls back to the caller's default when prefs
 * returns null. A key must be read with the overload that matches how ParamWriter stored it,
 * because SharedPreferences getters throw ClassCastException when the stored type differs.
 */
package com.welvaren.common.utils.tool.param;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.common.utils.tool.StringUtils;

/**
 * 读取SharedPreferences文件sp中的参数key；无context或key为空时返回默认值
 */
public class ParamReader {

    /**
     * Returns null without opening anything for a null context or an empty key, and every overload
     * treats that as a request for the default.
     */
    private static SharedPreferences prefs(Context context, String key, String sp) {
        if (context == null || StringUtils.isEmpty(key)) {
            return null;
        }
        return context.getSharedPreferences(sp, Context.MODE_PRIVATE);
    }

    public static boolean read(Context context, String key, String sp, boolean defaultValue) {
        SharedPreferences p = prefs(context, key, sp);
        return p == null ? defaultValue : p.getBoolean(key, defaultValue);
    }

    /** double 以其long位形式保存 */
    public static double read(Context context, String key, String sp, double defaultValue) {
        SharedPreferences p = prefs(context, key, sp);
        // The default is converted to long bits, so a missing key hands those bits back unchanged:
        // -1.25 goes in as bits and comes back as exactly -1.25.
        return p == null ? defaultValue : Double.longBitsToDouble(p.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public static float read(Context context, String key, String sp, float defaultValue) {
        SharedPreferences p = prefs(context, key, sp);
        return p == null ? defaultValue : p.getFloat(key, defaultValue);
    }

    public static long read(Context context, String key, String sp, long defaultValue) {
        SharedPreferences p = prefs(context, key, sp);
        return p == null ? defaultValue : p.getLong(key, defaultValue);
    }

    public static int read(Context context, String key, String sp, int defaultValue) {
        SharedPreferences p = prefs(context, key, sp);
        return p == null ? defaultValue : p.getInt(key, defaultValue);
    }

    /** char 以int形式保存 */
    public static char read(Context context, String key, String sp, char defaultValue) {
        SharedPreferences p = prefs(context, key, sp);
        // The char default widens to int for the lookup and the stored int is cast back, so 'x'
        // saved as 120 reads back as 'x'.
        return p == null ? defaultValue : (char) p.getInt(key, defaultValue);
    }

    public static String read(Context context, String key, String sp, String defaultValue) {
        SharedPreferences p = prefs(context, key, sp);
        return p == null ? defaultValue : p.getString(key, defaultValue);
    }
}
