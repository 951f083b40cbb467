/*
 * Abstract base for a file destination. The constructor stores the context and path, records
 * whether the path lies in the app's own area, and then calls the subclass's prepare to fill
 * resolvedPath. Subclasses supply prepare, ensureFile and buildUri, and resolveUri combines them.
 * Two helpers infer a media type, one from the file extension and one from the top-level
 * directory, and both fall back to DOWNLOAD.
 */
package com.welvaren.common.utils.tool.file.mediastore;

import android.content.Context;
import android.net.Uri;

import com.welvaren.common.utils.tool.StringUtils;
import com.welvaren.common.utils.tool.debug.DebugLog;
import com.welvaren.common.utils.tool.error.coded.CodedToolException;
import com.welvaren.common.utils.tool.file.FileIoUtils;
import com.welvaren.common.utils.tool.file.FilePathUtils;
import com.welvaren.common.utils.tool.media.type.MediaType;

import java.util.Map;

public abstract class StorageTarget {
    protected Context context;
    MediaType mediaType;
    boolean accessible;
    String requestedPath;
    String resolvedPath;

    StorageTarget(Context context, String path) throws CodedToolException {
        this.context = context;
        this.requestedPath = path;

        this.accessible = FilePathUtils.isAppPath(context, path);

        // prepare runs inside this constructor, before any subclass field initializers, so it can
        // rely only on the fields set above.
        prepare();
    }
    protected MediaType resolveMediaType(String path)
    {
        // Example: "" or "readme" gives DOWNLOAD, "a.jpg" gives PICTURE, and "a.xyz" finds no
        // registered extension and gives DOWNLOAD.
        MediaType mediaType = (StringUtils.isEmpty(path)) || (!path.contains(".")) ? MediaType.DOWNLOAD : null;

        if (mediaType == null) {
            String extension = FileIoUtils.getFileExtension(path);
            if (!StringUtils.isEmpty(extension)) {
                mediaType = MediaStoreHelper.getMediaTypeByExtension(extension);
                if (mediaType == null) {
                    mediaType = MediaType.DOWNLOAD;
                }
            } else {
                mediaType = MediaType.DOWNLOAD;
            }
        }

        return mediaType;
    }

    protected abstract void prepare() throws CodedToolException;

    protected MediaType resolveMediaTypeByDirectory(String path) {

        String parent = FilePathUtils.getParentPath(this.context, path);
        if (!StringUtils.isEmpty(parent)) {

            // only the top-level directory decides the media type
            if (parent.contains("/")) {
                // Example: a parent of "Pictures/Trip" is cut to "Pictures", which matches the
                // PICTURE entry.
                parent = parent.substring(0, parent.indexOf("/"));
            }

            for (Map.Entry entry : MediaStoreHelper.getDirectoryNames().entrySet()) {
                if (((String) entry.getValue()).equals(parent)) {
                    return (MediaType) entry.getKey();
                }
            }
        }

        return MediaType.DOWNLOAD;
    }

    protected abstract boolean ensureFile();

    protected abstract Uri buildUri();

    // creates the file if it is missing; the uri is built either way
    Uri resolveUri() {
        // Because of the short-circuit, ensureFile is called only when the file is missing. Its
        // result does not change the Uri returned.
        if ((this.fileExists()) || (!ensureFile()))
            return buildUri();
        return buildUri();
    }

    /**
     * Checks resolvedPath, so it depends on prepare having set it.
     */
    boolean fileExists() {
        return FileIoUtils.fileExists(this.resolvedPath);
    }

    protected String getResolvedPath()
    {
        DebugLog.logTagged("DemoFile", "绝对路径为：" + this.resolvedPath);
        return this.resolvedPath;
    }
}
