/*
 * Text read and write helpers that choose between plain java.io access to a path and access
 * through a content-resolver Uri. writeFile and readFileByPath first check the storage permission,
 * then ask requiresScopedStorage which route to take. On the scoped route a StorageTargetSelector
 * built from the path supplies a Uri: getPublicUri when writing, getMediaUri when reading.
 * writeUri and readUri then work through a file descriptor. On the other route writeFileToPath and
 * readFile use streams on the path. The remaining methods are path string helpers that split on
 * File.separator.
 */
package com.welvaren.common.utils.tool.file;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.StringUtils;
import com.welvaren.common.utils.tool.debug.DebugLog;
import com.welvaren.common.utils.tool.error.coded.CodedToolException;
import com.welvaren.common.utils.tool.file.io.CloseUtils;
import com.welvaren.common.utils.tool.file.mediastore.StorageTargetSelector;
import com.welvaren.common.utils.tool.permission.PermissionUtils;
import com.welvaren.common.utils.tool.system.AppInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileIoUtils {

    /**
     * Both building the selector and asking it for the Uri sit inside the try, so a
     * CodedToolException from either is printed and gives null.
     */
    public static Uri getPublicUri(Context context, String path) {
        Uri uri = null;
        try {
            uri = new StorageTargetSelector(context, path).getUri();
        } catch (CodedToolException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Same as getPublicUri but takes getBuildUri from the selector; readFileByPath uses this one
     * for reading.
     */
    public static Uri getMediaUri(Context context, String path) {
        Uri uri = null;
        try {
            uri = new StorageTargetSelector(context, path).getBuildUri();
        } catch (CodedToolException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * A CodedToolException from the selector is printed and the method returns null.
     */
    public static String getAbsolutePath(Context context, String path) {
        String absolutePath = null;
        try {
            absolutePath = new StorageTargetSelector(context, path).getResolvedPath();
        } catch (CodedToolException e) {
            e.printStackTrace();
        }
        return absolutePath;
    }

    /**
     * 读取File文件中的内容
     *
     * @param filePath 文件路径
     * @param charset 编码方式
     * @return 文件的字符串内容
     */
    public static String readFile(String filePath, String charset) {
        // Returns null for a directory or a missing file. Otherwise every line read gets a
        // trailing "\n", so a file without a final newline gains one, and an empty file gives "".
        // An IOException, such as an unknown charset name, is printed and returns the lines read
        // so far.
        String content = "";
        File file = new File(filePath);
        if (file.isDirectory() || !isFileValid(file)) {
            content = null;
        } else {
            FileInputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = new FileInputStream(file);
                inputStreamReader = new InputStreamReader(inputStream, charset);
                bufferedReader = new BufferedReader(inputStreamReader);
                // Starts non-null only so the loop is entered; readLine returning null ends it.
                String str = "";
                while (str != null) {
                    str = bufferedReader.readLine();
                    if (str != null) {
                        content = content + str + "\n";
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                CloseUtils.close(bufferedReader);
                CloseUtils.close(inputStreamReader);
                CloseUtils.close(inputStream);
            }
        }
        return content;
    }

    /**
     * 读取Uri 中的内容，兼容Android 4.4及以上版本
     *
     * @param context Context
     * @param uri       文件 Uri
     * @param charset   编码方式
     * @return 读取到的字符串内容，失败为空""
     */
    public static String readUri(Context context, Uri uri, String charset) {
        // Below KITKAT nothing is read and "" is returned. content is set only after the whole
        // read, so any failure midway logs and returns "", unlike readFile, which keeps a partial
        // result.
        String content = "";
        ParcelFileDescriptor pfd = null;
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        //获取文件读写句柄，以无损方式读取文本内容
        try {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                //Android 4.4及以上版本
                pfd = context.getContentResolver().openFileDescriptor(uri, "r", null);
                // A null descriptor makes this line throw, and the catch turns that into a ""
                // result.
                FileDescriptor fileDescriptor = pfd.getFileDescriptor();
                inputStream = new FileInputStream(fileDescriptor);
                inputStreamReader = new InputStreamReader(inputStream, charset);
                bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String str = bufferedReader.readLine();
                while (str != null) {
                    stringBuilder.append(str).append("\n");
                    str = bufferedReader.readLine();
                }
                content = stringBuilder.toString();
            }
        }catch (Exception e){
            DebugLog.logCommonThrowable(e);
        } finally {
            CloseUtils.close(bufferedReader);
            CloseUtils.close(inputStreamReader);
            CloseUtils.close(inputStream);
            // The descriptor is closed last, after the streams built on it.
            CloseUtils.close(pfd);
        }

        return content;
    }

    /**
     *  写入文件并覆盖原来的数据
     *
     * @param context Context
     * @param filePath 文件路径
     * @param content 写入内容
     */
    public static void writeFile(Context context, String filePath, String content) {
        // Silently does nothing when context or path is empty or WRITE_EXTERNAL_STORAGE is not
        // granted; the caller gets no result either way.
        if (context == null || Ut.isStringEmpty(filePath)) {
            return;
        }

        if (!PermissionUtils.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        // A null Uri from getPublicUri is still passed on, and writeUri's catch logs any exception
        // that follows.
        if (requiresScopedStorage(context)) {
            //需要适配分区存储时，走MediaStore Api 写入文件
            writeUri(context, getPublicUri(context, filePath),content);
            return;
        }

        // append is false, so existing content is replaced.
        writeFileToPath(filePath,content,false);
    }

    public static void writeFileToPath(String filePath, String content, boolean append) {
        // Does nothing for an empty path. A null content throws at getBytes, and the catch-all
        // prints it.
        if (Ut.isStringEmpty(filePath)) {
            return;
        }

        OutputStream outputStream = null;
        try {
            File file = new File(filePath);
            // Parents are created first because createNewFile throws an IOException when the
            // parent directory is missing.
            if (!file.exists()) {
                createParentDirs(filePath);
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file, append);
            // getBytes uses the platform default charset, while readFile decodes with the charset
            // its caller passes.
            outputStream.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.close(outputStream);
        }
    }
    /**
     *  写入Uri,并覆盖原来的数据，兼容Android 4.4及以上版本
     *
     * @param context Context
     * @param uri    Uri
     * @param content   写入的字符串内容
     */
    public static void writeUri(Context context, Uri uri, String content) {
        // Below KITKAT nothing is written; any exception is logged rather than thrown.
        ParcelFileDescriptor pfd = null;
        FileOutputStream outputStream = null;

        //获取文件读写句柄，以无损方式写入文本内容
        try {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                //Android 4.4及以上版本
                pfd = context.getContentResolver().openFileDescriptor(uri, "wt", null);
                FileDescriptor fileDescriptor = pfd.getFileDescriptor();
                outputStream = new FileOutputStream(fileDescriptor);
                outputStream.write(content.getBytes());
            }
        }catch (Exception e){
            DebugLog.logCommonThrowable(e);
        } finally {
            CloseUtils.close(outputStream);
            CloseUtils.close(pfd);
        }
    }

    /**
     * 通过文件路径读取其中的内容
     *
     * @param context  Context
     * @param path     文件路径
     * @param encoding 编码方式
     */
    public static String readFileByPath(Context context, String path, String encoding) {
        // Returns "" for an empty path, a missing READ_EXTERNAL_STORAGE grant, or a path java.io
        // cannot see. A directory passes these checks, and on the non-scoped route readFile
        // returns null for it.
        if (Ut.isStringEmpty(path)) {
            return "";
        }
        if (!PermissionUtils.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "";
        }
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        String readResultStr = "";
        // Existence is checked through java.io even on the scoped route, before the path is
        // resolved to a MediaStore Uri.
        if (requiresScopedStorage(context)) {
            //需要适配分区存储时，走MediaStore Api 读取文件
            Uri uri = getMediaUri(context, path);
            readResultStr = readUri(context, uri, encoding);
        } else {
            readResultStr =readFile(path,encoding);
        }
        return readResultStr;
    }

    /** 判断当前Context及其TargetSdk 版本是否需要适配分区存储规则 */
    public static boolean requiresScopedStorage(Context context) {
        // True only on API 29 or later with target SDK 29 or later and non-legacy storage. The &&
        // order keeps isExternalStorageLegacy, which exists from API 29, from being called on
        // older devices.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && AppInfo.getTargetSdkVersion(context) >= Build.VERSION_CODES.Q
                && !Environment.isExternalStorageLegacy()); //外部存储的旧版本，保持兼容
    }

    public static boolean isFileValid(File file) {
        // A null file counts as invalid instead of throwing.
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    public static boolean createParentDirs(String filePath) {
        // "a.txt" has no separator and gives an empty parent, so it returns false. An existing
        // directory returns true; otherwise the mkdirs result is returned.
        String parentPath = getParentPath(filePath);
        if (!StringUtils.isEmpty(parentPath)) {
            File dir = new File(parentPath);
            if (dir.exists() && dir.isDirectory()) {
                return true;
            }
            return dir.mkdirs();
        }
        return false;
    }

    public static boolean fileExists(String path) {
        if (!StringUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    public static String getParentPath(String filePath) {
        // "/sdcard/a/b.txt" gives "/sdcard/a", "b.txt" gives "" and "/b.txt" gives "". Input for
        // which StringUtils.isEmpty is true comes back unchanged.
        if (!StringUtils.isEmpty(filePath)) {
            int nameIndex = filePath.lastIndexOf(File.separator);
            if (nameIndex == -1) {
                filePath = "";
            } else {
                filePath = filePath.substring(0, nameIndex);
            }
        }
        return filePath;
    }

    public static String getFileNameOnly(String absolutePath) {
        // "/a/b.txt" gives "b.txt", "b.txt" is returned whole, and "/a/" gives "".
        if (!StringUtils.isEmpty(absolutePath)) {
            int nameIndex = absolutePath.lastIndexOf(File.separator);
            if (nameIndex != -1) {
                absolutePath = absolutePath.substring(nameIndex + 1);
            }
        }
        return absolutePath;
    }

    /**
     * The part of the file name after its last dot, so "a.tar.gz" gives "gz" and a dot in a folder
     * name is not read. Null when the name has no dot.
     */
    public static String getFileExtension(String filePath) {
        filePath = getFileNameOnly(filePath);
        // A name ending in a dot, such as "a.", contains a dot and so gives "" rather than null.
        if (!StringUtils.isEmpty(filePath) && filePath.contains(".")) {
            int index = filePath.lastIndexOf(".");
            return filePath.substring(index + 1);
        }
        return null;
    }
}
