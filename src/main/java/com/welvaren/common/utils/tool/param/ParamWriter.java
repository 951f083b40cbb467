/*
 * Writes one typed value into a private SharedPreferences file, with a separate editor and a
 * separate apply on each call. The double and char overloads convert their value and pass it to
 * the long and int overloads, which is the storage form ParamReader expects.
 */
package com.welvaren.common.utils.tool.param;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.common.utils.tool.StringUtils;

/**
 * 写入SharedPreferences文件sp中的参数key；无context或key为空时不写入
 */
public class ParamWriter {

    private static SharedPreferences.Editor editor(Context context, String key, String sp) {
        if (context == null || StringUtils.isEmpty(key)) {
            return null;
        }
        return context.getSharedPreferences(sp, Context.MODE_PRIVATE).edit();
    }

    public static void write(Context context, String key, String sp, boolean value) {
        SharedPreferences.Editor e = editor(context, key, sp);
        if (e != null) {
            // apply updates the in-memory values at once and writes them to disk in the
            // background, so a read made just after sees the new value.
            e.putBoolean(key, value).apply();
        }
    }

    /** double 以其long位形式保存 */
    public static void write(Context context, String key, String sp, double value) {
        // Stored as the raw long bits, not as a float, which would lose precision.
        write(context, key, sp, Double.doubleToLongBits(value));
    }

    public static void write(Context context, String key, String sp, float value) {
        SharedPreferences.Editor e = editor(context, key, sp);
        if (e != null) {
            e.putFloat(key, value).apply();
        }
    }

    public static void write(Context context, String key, String sp, long value) {
        SharedPreferences.Editor e = editor(context, key, sp);
        if (e != null) {
            e.putLong(key, value).apply();
        }
    }

    public static void write(Context context, String key, String sp, int value) {
        SharedPreferences.Editor e = editor(context, key, sp);
        if (e != null) {
            e.putInt(key, value).apply();
        }
    }

    /** char 以int形式保存 */
    public static void write(Context context, String key, String sp, char value) {
        write(context, key, sp, (int) value);
    }

    public static void write(Context context, String key, String sp, String value) {
        SharedPreferences.Editor e = editor(context, key, sp);
        if (e != null) {
            // SharedPreferences treats a null value here as removing the key, so a later read
            // returns its default.
            e.putString(key, value).apply();
        }
    }
}
