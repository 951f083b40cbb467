/*
 * Appends one JSON object per line to a named file in a fixed log folder under external storage,
 * creating the folder and the file on first use. Each entry ends with the "-ssjj-" marker. All
 * errors are ignored, so a failed write leaves no trace.
 */
package com.welvaren.sdk.log;

import com.welvaren.common.utils.tool.file.FilePathUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.json.JSONObject;

/**
 * 日志写入类，将日志追加写入本地文件
 */

public class LogWriter {

    /**
     * Built once at class load, with a trailing separator so that the file name can be appended
     * directly.
     */
    private static  String logDir = FilePathUtils.getExternalStorageRoot() + File.separator + "welvaren_log" + File.separator;

    public static void appendLog(String fileName, JSONObject log) {

        File file = null;
        FileWriter fileWriter = null;
        PrintWriter pw = null;
        try {
            File dir = new File(logDir);
            file = new File(logDir + fileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            // true opens the file in append mode, so earlier entries are kept.
            fileWriter = new FileWriter(file, true);
            pw = new PrintWriter(fileWriter);
            String suffix = "-ssjj-";
            pw.println(log.toString() + suffix);
            pw.close();
            fileWriter.close();
        } catch (Exception e) {

        } finally {
            // The finally block closes the writers again in case the write threw before the
            // explicit closes; closing them a second time has no effect.
            if (pw != null) {
                pw.close();
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {

                }
            }
        }
    }


}
