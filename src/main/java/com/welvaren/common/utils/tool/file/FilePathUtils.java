/*
 * Path helpers that sort a path into app-internal storage, app-external storage or the shared
 * storage root, and split it into directory and name. getStorageRoot supplies the root that
 * isAbsolutePath and getParentPath compare against. isAbsolutePath picks which branch of
 * getParentPath runs. getPathFromUri maps file and content Uris back to a filesystem path.
 */
package com.welvaren.common.utils.tool.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.StringUtils;
import com.welvaren.common.utils.tool.debug.DebugLog;

import java.io.File;

public class FilePathUtils {

    /**
     * 获取外部存储器根路径
     * @return 外部存储器根路径
     */
    public static String getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取正确的外部存储器根路径
     * @return 外部存储器根路径
     */
    public static String getStorageRoot(Context context) {
        // Only when Environment gives an empty root is the root worked out from the app's own
        // directories. "/storage/emulated/0/Android/data/pkg/files" becomes "/storage/emulated/0";
        // the -1 drops the separator before "Android".
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (TextUtils.isEmpty(baseDir)) {
            File externalFile = context.getExternalFilesDir(null);
            if (externalFile != null) {
                String fileDir = externalFile.getAbsolutePath();
                if (!TextUtils.isEmpty(fileDir) && fileDir.contains("Android/data")) {
                    return fileDir.substring(0, fileDir.indexOf("Android/data") - 1);
                }
            }
            // Reached only when the files directory gave no result, because that branch returns at
            // once.
            File externalCache = context.getExternalCacheDir();
            if (externalCache != null) {
                String cacheDir = externalCache.getAbsolutePath();
                if (!TextUtils.isEmpty(cacheDir) && cacheDir.contains("Android/data")) {
                    baseDir = cacheDir.substring(0, cacheDir.indexOf("Android/data") - 1);
                }
            }
        }
        return baseDir;
    }

    /**
     * 通过Uri获取文件路径
     * @return 文件路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A null Uri gives null. A Uri with no scheme or the file scheme gives its path, a content
        // Uri gives the data column of its first row, and any other scheme gives null.
        if (uri == null) {
            return null;
        }
        String realPath = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            realPath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            realPath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // The images data column name is queried for every content Uri, whatever table it
            // points to. An exception from the query is not caught here.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        realPath = cursor.getString(index);
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }
        return realPath;
    }

    public static String getFileName(String filePath) {
        // Unlike FileIoUtils.getFileNameOnly, a path with no separator gives "" rather than
        // itself, and a null path throws.
        String fileName = "";
        if (filePath.contains(File.separator)) {
            fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        }
        return fileName;
    }

    /**
     * 验证文件路径是否为当前App目录下的路径（内部存储或外部存储的应用目录均可）
     */
    public static boolean isAppPath(Context context, String path) {
        // True when either the internal or the external app-directory prefix check matches.
        return isInternalPath(context, path) || isExternalPath(context, path);
    }

    /**
     * 验证文件路径是否为绝对路径
     */
    public static boolean isAbsolutePath(Context context, String path) {
        // "Absolute" here means under the app's internal directories or starting with the storage
        // root, so "/tmp/x" is treated as relative.
        if (context == null || StringUtils.isEmpty(path)) {
            return false;
        }
        if (isInternalPath(context, path)) {
            DebugLog.logTagged("FilePathUtils", path + "，该路径为内部存储绝对路径");
            return true;
        }
        String sdCard = getStorageRoot(context);
        if (path.startsWith(sdCard)) {
            DebugLog.logTagged("FilePathUtils", path + "，该路径为外部存储绝对路径");
            return true;
        }
        DebugLog.logTagged("FilePathUtils", path + "，该路径为相对路径");
        return false;
    }

    /**
     * 验证文件路径是否为应用的内部存储目录路径
     */
    public static boolean isInternalPath(Context context, String path) {
        // A null path or directory throws inside the try and is reported as false.
        try {
            return path.startsWith(context.getFilesDir().getAbsolutePath()) || path.startsWith(context.getCacheDir().getAbsolutePath());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 验证文件路径是否为应用的外部存储目录路径
     */
    public static boolean isExternalPath(Context context, String path) {
        try {
            // getExternalFilesDir or getExternalCacheDir can return null when external storage is
            // unavailable; the resulting exception is reported as false.
            return path.startsWith(context.getExternalFilesDir("").getAbsolutePath()) || path.startsWith(context.getExternalCacheDir().getAbsolutePath());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取文件存储的目录路径
     *
     * @param context Context
     * @param path 文件路径，可以为相对路径或绝对路径
     */
    public static String getParentPath(Context context, String path) {
        // Returns null when an exception is caught, after passing it to Ut.common_excepiton.
        String parent = null;
        try {
            if (FilePathUtils.isAbsolutePath(context, path)) {
                //绝对路径
                String storageRootPath = getStorageRoot(context);
                // Cuts off the root and its separator. /storage/emulated/0/Pictures/a/b.png gives
                // relativePath "Pictures/a/b.png" and parent "Pictures/a". An internal path has no
                // root to cut and gives its whole parent.
                String relativePath = path.startsWith(storageRootPath) ? path.substring(storageRootPath.length() + 1) : path;
                String nameOnly = FileIoUtils.getFileNameOnly(path);
                // A file directly under the root, where the relative path equals the name, has the
                // parent "".
                if (!Ut.isStringEmpty(relativePath) && !relativePath.equals(nameOnly)) {
                    int nameIndex = relativePath.lastIndexOf(nameOnly);
                    // lastIndexOf finds the name at the end of the path, and the -1 also removes
                    // the separator before it.
                    parent = relativePath.substring(0, nameIndex - 1);//这里将分隔符删除
                } else {
                    parent = "";
                }
            } else {
                //相对路径
                int nameIndex = path.lastIndexOf(File.separator);
                // "a/b.png" gives "a". A path with no separator makes substring(0, -1) throw,
                // which the catch turns into null.
                parent = path.substring(0, nameIndex);
            }
        } catch (Exception e) {
            Ut.common_excepiton(e);
        }
        return parent;
    }
}
