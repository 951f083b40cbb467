/*
 * Small string helpers for blank checks, integer parsing with a fallback, HTML detection and digit
 * extraction.
 */
package com.welvaren.common.utils.tool;

public class StringUtils {

    /**
     * 字符串转int
     *
     * @param strValue     值
     * @param defaultValue 默认值 当出现异常返回
     * @return 返回值
     */
    public static int parseIntOrDefault(String strValue, int defaultValue) {
        int intValue = defaultValue;
        try {
            // Null, empty or "12a" input throws NumberFormatException and leaves defaultValue; "
            // 12" fails too, since parseInt does not trim.
            intValue = Integer.parseInt(strValue);
        } catch (NumberFormatException e) {
        }
        return intValue;
    }

    /***
     * 字符串是否非空
     * @param value
     * @return
     */
    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * 判断是否为空，""、NULL也属于为空
     *
     * @param value
     * @return
     */
    public static boolean isEmpty(String value) {
        // The "null" test uses the untrimmed value, so " null " counts as non-empty while "Null"
        // is empty.
        if (value == null || value.trim().length() == 0 || "null".equalsIgnoreCase(value)) {
            return true;
        }
        return false;
    }

    public static boolean isHtml(String html) {
        if (isNotEmpty(html)) {
            html = html.toLowerCase();
            if (html.contains("<html") || html.contains("html>")) {
                return true;
            }
        }

        return false;
    }


    /**
     * @param value 需要清理得数字串
     * @return 只保留数字
     */
    public static String extractDigits(String value) {
        if (null == value) {
            return null;
        }

        StringBuilder sb = new StringBuilder(100);
        int len = value.length();
        for (int i = 0; i < len; ++i) {
            char c = value.charAt(i);
            // Keeps only ASCII digits, so "a1-2b3" becomes "123"; other Unicode digits are
            // dropped.
            if (c >= '0' && c <= '9')
                sb.append(c);
        }
        return sb.toString();
    }


}
