/*
 * Wraps Closeable.close for cleanup code where a second exception would hide the first; an
 * IOException is printed and swallowed.
 */
package com.welvaren.common.utils.tool.file.io;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * 静默关闭，null 与关闭时的异常都忽略
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
