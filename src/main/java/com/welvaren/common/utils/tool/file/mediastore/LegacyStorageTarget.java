package com.welvaren.common.utils.tool.file.mediastore;

import android.content.Context;
import android.net.Uri;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.debug.DebugLog;
import com.welvaren.common.utils.tool.error.coded.CodedToolException;
import com.welvaren.common.utils.tool.file.FileIoUtils;
import com.welvaren.common.utils.tool.file.FilePathUtils;

import java.io.File;

public class LegacyStorageTarget extends StorageTarget{

    LegacyStorageTarget(Context context, String path) throws CodedToolException {
        super(context, path);
    }

    /**
     * Splits at the last separator. A path with no separator makes substring throw before the try.
     * Exceptions inside the try are printed and give false.
     */
    private boolean createFile(String path)
    {
        boolean result = false;
        String dirName = path.substring(0, path.lastIndexOf(File.separator));
        String fileName = path.substring(path.lastIndexOf(File.separator) + 1);
        DebugLog.logTagged("DemoFile", "dirName = " + dirName);
        DebugLog.logTagged("DemoFile", "fileName = " + fileName);
        try
        {
            File dir = new File(dirName);
            // If the directory cannot be made, the result stays false. A file that already exists
            // counts as success.
            if ((!dir.exists()) && (!dir.mkdirs())) {
                result = false;
            }
            else{
                File file = new File(dir, fileName);
                if(!file.exists()){
                    result = file.createNewFile();
                }else{
                    result = true;
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    protected boolean ensureFile() {
        if (fileExists()) {
            return true;
        }

        return createFile(this.requestedPath);
    }

    @Override
    protected Uri buildUri() {
        return Uri.fromFile(new File(this.resolvedPath));
    }

    @Override
    protected void prepare() {

        // Absolute paths are kept as given. Only relative ones are rewritten, and that must happen
        // before the copy below.
        if (!FilePathUtils.isAbsolutePath(context, this.requestedPath)) {
            buildFullPath();
        }

        this.resolvedPath = this.requestedPath;
    }

    // relative paths are placed under the storage root in the media type's directory
    private void buildFullPath() {
        // An empty path is left unchanged. Example: "a/b.jpg" becomes "/a/b.jpg", its media type
        // resolves to PICTURE, and the result is root + "/Pictures" + "/a/b.jpg".
        if (!Ut.isStringEmpty(this.requestedPath))
        {
            if (this.requestedPath.indexOf(File.separator) != 0) {
                this.requestedPath = (File.separator + this.requestedPath);
            }

            // mediaType is normally still null here, since prepare runs inside the base
            // constructor, so the type comes from the file name's extension.
            if (mediaType == null) {
                mediaType = resolveMediaType(FileIoUtils.getFileNameOnly(this.requestedPath));
            }
            this.requestedPath = (FilePathUtils.getStorageRoot(context) + File.separator + MediaStoreHelper.getDirectoryName(mediaType) + this.requestedPath);
        }
    }
}
