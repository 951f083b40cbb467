/*
 * Storage target that maps a requested path onto the shared-storage layout. prepare fills
 * resolvedPath, relativeDir and fileName from the inherited fields; ensureFile and buildUri then
 * read them. When accessible is set, a path is used as given and handled with java.io and file
 * Uris. Otherwise, a path whose first directory below the storage root is not a name
 * MediaStoreHelper knows is moved under the directory named for its media type. Files are then
 * created as MediaStore rows and found by their data column.
 */
package com.welvaren.common.utils.tool.file.mediastore;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.StringUtils;
import com.welvaren.common.utils.tool.debug.DebugLog;
import com.welvaren.common.utils.tool.error.coded.CodedToolException;
import com.welvaren.common.utils.tool.file.FileIoUtils;
import com.welvaren.common.utils.tool.file.FilePathUtils;
import com.welvaren.common.utils.tool.media.type.MediaType;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 基于MediaStore读写逻辑。
 */
public class MediaStoreFile extends StorageTarget {

    /**
     * Stays null on the accessible absolute branch. Otherwise it starts with a MediaStoreHelper
     * directory name, either prefixed in prepare or already present in a path that passed
     * isValidPath.
     */
    private String relativeDir;   //相对外部存储根目录的目录路径
    private String fileName;      //需要操作的文件名 <xxx_xxx.xx>

    MediaStoreFile(Context context, String path) throws CodedToolException {
        super(context, path);
    }


    /**
     * Sets resolvedPath, relativeDir and fileName, and may fill mediaType. Throws code 20001 for a
     * relative path with no media type and code 10000 when a required part comes out empty.
     */
    @Override
    protected void prepare() throws CodedToolException {
        if (FilePathUtils.isAbsolutePath(context, requestedPath)) {
            fileName = FilePathUtils.getFileName(requestedPath);
            //绝对路径
            if (accessible) {
                // relativeDir stays null here, which the accessible check below allows.
                resolvedPath = requestedPath;
            } else {
                String relativePath = FilePathUtils.getParentPath(context, requestedPath);
                boolean isValidPath = isValidPath(context, requestedPath);
                if (!isValidPath) {
                    // Example: with root "/storage/emulated/0" and request
                    // "/storage/emulated/0/MyApp/a.png", relativePath is "MyApp", so relativeDir
                    // becomes the type's directory name plus "/MyApp", and resolvedPath adds the
                    // root in front and "a.png" at the end.
                    if (mediaType == null) {
                        mediaType = resolveMediaType(fileName);
                    }
                    if (!StringUtils.isEmpty(relativePath)) {
                        relativeDir = MediaStoreHelper.getDirectoryName(mediaType) + File.separator + relativePath;
                    } else {
                        relativeDir = MediaStoreHelper.getDirectoryName(mediaType);
                    }
                    resolvedPath = FilePathUtils.getStorageRoot(context) + File.separator + relativeDir + File.separator + fileName;
                } else {
                    // A path that passed isValidPath is kept as is, and only the media type is
                    // taken from its directory.
                    if (mediaType == null) {
                        mediaType = resolveMediaTypeByDirectory(requestedPath);
                    }
                    resolvedPath = requestedPath;
                    relativeDir = relativePath;
                }
            }
        } else {
            //相对路径
            if (mediaType == null) {
                // A relative path has no directory to infer a type from, so the type must already
                // be set.
                throw new CodedToolException(20001, "File Type is null!");
            }
            // An empty requestedPath makes substring(0, 1) throw StringIndexOutOfBoundsException,
            // which is not caught here.
            if (File.separator.equals(requestedPath.substring(0, 1))) {
                //第一个如果是分隔符，则需要截取掉
                requestedPath = requestedPath.substring(1);
            }
            // "a/b.png" gives relativeDir "a" and fileName "b.png"; "b.png" alone gives an empty
            // relativeDir.
            if (requestedPath.indexOf(File.separator) > 0) {
                relativeDir = FilePathUtils.getParentPath(context, requestedPath);
                fileName = FilePathUtils.getFileName(requestedPath);
            } else {
                relativeDir = "";
                fileName = requestedPath;
            }
            if (Ut.isStringEmpty(relativeDir)) {
                relativeDir = MediaStoreHelper.getDirectoryName(mediaType);
            } else {
                relativeDir = MediaStoreHelper.getDirectoryName(mediaType) + File.separator + relativeDir;
            }
            resolvedPath = FilePathUtils.getStorageRoot(context) + File.separator + relativeDir + File.separator + fileName;
        }

        // Only the non-accessible route needs relativeDir, because MediaStore inserts and lookups
        // use it.
        if (accessible) {
            if (StringUtils.isEmpty(resolvedPath) || StringUtils.isEmpty(fileName)) {
                //只有当表示路径的参数存在问题时，才抛出异常
                throw new CodedToolException(10000, "File path is illegal!");
            }
        } else {
            if (StringUtils.isEmpty(resolvedPath) || StringUtils.isEmpty(relativeDir) || StringUtils.isEmpty(fileName)) {
                //只有当表示路径的参数存在问题时，才抛出异常
                throw new CodedToolException(10000, "File path is illegal!");
            }
        }
        DebugLog.logCommonTransition("WelvarenFile", "文件类型：" + MediaStoreHelper.getDirectoryName(mediaType));
        DebugLog.logCommonTransition("WelvarenFile", "absolutePath = " + resolvedPath);
        DebugLog.logCommonTransition("WelvarenFile", "relativePath = " + relativeDir);
        DebugLog.logCommonTransition("WelvarenFile", "fileName = " + fileName);
    }

    @Override
    protected boolean ensureFile() {
        // Returns true at once when the file already exists, so neither creation route runs twice.
        if (fileExists()) {
            return true;
        }

        // createNewFile returns false if the file appeared in between; an IOException is printed
        // and false is returned.
        if (accessible) {
            //文件不存在且可直接访问时，从路径创建文件
            try {
                File file = new File(resolvedPath);
                FileIoUtils.createParentDirs(resolvedPath);
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            //文件不存在且需适配分区存储时，在MediaStore中创建文件记录
            return insertMediaRecord(mediaType, relativeDir, fileName);
        }
        return false;
    }

    @Override
    protected Uri buildUri() {
        Uri uri = null;
        // An accessible path becomes a file Uri without any query.
        if (accessible) {
            uri = Uri.fromFile(new File(resolvedPath));
        } else {
            // Only paths under a known media directory are looked up; others log a warning and
            // return null.
            if (isValidPath(context, resolvedPath)) {
                try {
                    // Finds the row whose data column equals resolvedPath. Any exception is
                    // swallowed, leaving null.
                    Cursor cursor = context.getContentResolver().query(
                            MediaStoreHelper.getContentUri(mediaType),
                            new String[]{MediaStoreHelper.getIdColumn(mediaType)},
                            MediaStoreHelper.getDataColumn(mediaType) + "=? ",
                            new String[]{resolvedPath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // The id column is looked up by the images _ID name, whatever the media
                        // type is.
                        @SuppressLint("Range") int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        Uri baseUri = Uri.parse(MediaStoreHelper.getContentUriString(mediaType));
                        cursor.close();
                        // The Uri is the type's content Uri string with the row id appended as the
                        // last segment.
                        uri = Uri.withAppendedPath(baseUri, "" + id);
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                Log.e("WelvarenFile", "传入路径：" + resolvedPath + ",该路径并不符合分区存储规范，只可进行读取，请尽早迁移至合法路径");
            }
        }
        return uri;
    }

    /**
     * 判断绝对路径的第一级目录是否为MediaStore支持的目录
     */
    private boolean isValidPath(Context context, String path) {
        // An empty path returns false.
        if (Ut.isStringEmpty(path)) {
            DebugLog.logCommonTransition("WelvarenFile", "该绝对路径为空");
            return false;
        }
        // The storage root and its separator are cut by length, so "/storage/emulated/0/X/a.png"
        // leaves "X/a.png" and the first segment "X".
        path = path.substring(FilePathUtils.getStorageRoot(context).length() + 1);
        String[] directory = path.split(File.separator);
        if (directory.length > 0) {
            // An empty first segment, as after a doubled separator, is never a valid directory.
            if (Ut.isStringEmpty(directory[0])) {
                return false;
            }
            Map<?, String> nameMap = MediaStoreHelper.getDirectoryNames();
            // True only when the first segment equals one of the map's values; the keys are not
            // used.
            for (Map.Entry<?, String> entry : nameMap.entrySet()) {
                if (entry.getValue().equals(directory[0])) {
                    DebugLog.logCommonTransition("WelvarenFile", "该绝对路径为合法路径");
                    return true;
                }
            }
        }
        DebugLog.logCommonTransition("WelvarenFile", "该绝对路径为不合法路径");
        return false;
    }

    private boolean insertMediaRecord(MediaType mediaType, String relativePath, String fileName) {
        // The capacity of 3 matches the three columns set: display name, relative path and MIME
        // type.
        ContentValues newRecord = new ContentValues(3);
        String mimeType;
        try {
            newRecord.put(MediaStoreHelper.getDisplayNameColumn(mediaType), fileName);
            newRecord.put(MediaStoreHelper.getRelativePathColumn(mediaType), relativePath);

            if (MediaType.DCIM == mediaType || MediaType.PICTURE == mediaType) {
                mimeType = "image/*";
            } else if (MediaType.MUSIC == mediaType || MediaType.RINGTONES == mediaType) {
                mimeType = "audio/*";
            } else if (MediaType.MOVIE == mediaType) {
                mimeType = "video/*";
            } else if (MediaType.DOWNLOAD == mediaType) {
                mimeType = "vnd.android.cursor.dir/download";
            } else {
                mimeType = "image/*";
            }
            newRecord.put(MediaStoreHelper.getMimeTypeColumn(mediaType), mimeType);

            // Creates the row only, with no bytes written. Returns true when the insert gives back
            // a Uri; an exception is logged and returns false.
            return context.getContentResolver().insert(MediaStoreHelper.getContentUri(mediaType), newRecord) != null;
        } catch (Exception e) {
            DebugLog.logCommonTransitionError("WelvarenFile", "创建文件异常，" + e.getMessage());
        }
        return false;
    }
}
