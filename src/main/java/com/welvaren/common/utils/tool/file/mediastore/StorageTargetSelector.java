/*
 * Chooses a storage backend once per path: MediaStoreFile when the device requires scoped storage,
 * otherwise LegacyStorageTarget. All Uri and path requests are then forwarded to that target.
 */
package com.welvaren.common.utils.tool.file.mediastore;

import android.content.Context;
import android.net.Uri;

import com.welvaren.common.utils.tool.error.coded.CodedToolException;
import com.welvaren.common.utils.tool.file.FileIoUtils;

public class StorageTargetSelector {
    private Context context;
    private StorageTarget target;

    public StorageTargetSelector(Context context, String path) throws CodedToolException
    {
        this.context = context;
        target = chooseTarget(context, path);
    }
    private StorageTarget chooseTarget(Context context, String path) throws CodedToolException{

        // Both targets resolve the path in their constructors, so any failure surfaces from this
        // selector's constructor.
        if(FileIoUtils.requiresScopedStorage(context)){
            target = new MediaStoreFile(context, path);
        }else{
            target = new LegacyStorageTarget(context, path);
        }

        return target;
    }
    /**
     * This may create the file first. getBuildUri below only builds the Uri.
     */
    public Uri getUri() {
        return this.target.resolveUri();
    }
    public Uri getBuildUri() {
        return this.target.buildUri();
    }

    public String getResolvedPath()
    {
        return this.target.getResolvedPath();
    }
}
