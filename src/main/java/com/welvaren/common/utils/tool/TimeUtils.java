/*
 * Gives the current time in epoch milliseconds through a new Date.
 */
package com.welvaren.common.utils.tool;

import java.util.Date;

public class TimeUtils {

    public static long currentTimeMillis() {
        return new Date().getTime();
    }
}
