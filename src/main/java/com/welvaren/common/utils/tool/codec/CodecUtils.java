/*
 * Converts text to and from single-line Base64 over its UTF-8 bytes, so decode(encode(s)) returns
 * s for any non-null s.
 */
package com.welvaren.common.utils.tool.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CodecUtils {

    /**
     * UTF-8文本转Base64，不换行；null 返回 ""
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * encode 的逆过程；null 或非法Base64返回 ""
     */
    public static String decode(String encodeValue) {
        if (encodeValue == null) {
            return "";
        }
        try {
            // Bytes that are valid Base64 but not valid UTF-8 still decode; bad sequences are
            // replaced rather than rejected.
            return new String(Base64.decode(encodeValue, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
