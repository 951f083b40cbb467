/*
 * Reads typed values from a JSONObject and returns the caller's default instead of throwing when
 * the object, key or value is unusable.
 */
package com.welvaren.common.utils.tool;

import com.welvaren.common.utils.Ut;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static String getJsonString(JSONObject o, String key, String defaultValue) {
        if (hasJsonKey(o,key)) {
            return o.optString(key.trim());
        }
        return defaultValue;
    }

    public static int getJsonInt(JSONObject o, String key, int defaultValue) {
        if (hasJsonKey(o,key)) {
            // optInt coerces numeric strings and doubles, and it yields 0, not defaultValue, when
            // a present value cannot be converted.
            return o.optInt(key.trim());
        }
        return defaultValue;
    }


    public static Object getObject(JSONObject o, String key, Object defaultValue) {
        Object v = defaultValue;
        if (o == null) {
            return v;
        }
        if (Ut.isStringEmpty(key)) {
            return v;
        }
        if (o.has(key)) {
            try {
                // A JSON null comes back as JSONObject.NULL rather than defaultValue, since o.get
                // does not throw for it.
                v = o.get(key);
            } catch (JSONException e) {
                v = defaultValue;
            }
        }
        return v;

    }

    public static JSONObject getJsonObject(JSONObject o, String key) {
        JSONObject jsonObject = null;
        if (o == null || Ut.isStringEmpty(key)) return jsonObject;
        if (o.has(key)) {
            try {
                // getJSONObject throws when the value is not a JSON object, so that case yields
                // null.
                jsonObject = o.getJSONObject(key);
            } catch (JSONException e) {
                return null;
            }
        }
        return jsonObject;
    }

    public static boolean getJsonBoolean(JSONObject o, String key, boolean defaultValue) {
        if (hasJsonKey(o,key)) {
            return o.optBoolean(key.trim());
        }
        return defaultValue;
    }


    /**
     * A key of "null" in any case counts as empty, so it never matches even when present.
     */
    private static boolean hasJsonKey(JSONObject o, String key) {
        return o != null && !StringUtils.isEmpty(key) && o.has(key);
    }

}
