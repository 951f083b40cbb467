/*
 * A static registry that maps media types to standard shared directory names, file extensions to
 * media types, and, on API 29 and later, media types to MediaStore collection descriptors. A
 * descriptor holds a content Uri and column names. init must be called before any lookup. Until
 * then, the maps are empty: name and type lookups return null, and every table-based getter
 * dereferences a null table. Storage targets read these maps to build legacy paths and to infer a
 * media type from a name or a directory.
 */
package com.welvaren.common.utils.tool.file.mediastore;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.welvaren.common.utils.tool.StringUtils;
import com.welvaren.common.utils.tool.media.type.MediaType;
import com.welvaren.common.utils.tool.system.AppInfo;

import java.util.HashMap;

public class MediaStoreHelper {
    /**
     * Keys are MediaType constants and values are Environment directory names. The map is filled
     * for every type except RINGTONES.
     */
    private static HashMap directoryNames = new HashMap();

    /**
     * Filled only on API 29 and later, so below that level every table lookup finds nothing.
     */
    private static HashMap tables = new HashMap();

    /**
     * dcimTable and pictureTable both describe the images collection, and ringtoneTable and
     * musicTable both describe audio. They are separate objects with equal values.
     */
    private static MediaStoreTable pictureTable;

    private static MediaStoreTable dcimTable;

    private static MediaStoreTable ringtoneTable;
    private static MediaStoreTable musicTable;

    private static MediaStoreTable movieTable;

    private static MediaStoreTable downloadTable;

    /**
     * Keys are lower case and have no dot. HashMap lookup is case-sensitive, so "JPG" finds
     * nothing.
     */
    private static HashMap extensionTypes = new HashMap();

    /**
     * Returns null for an empty or unregistered extension. resolveMediaType turns that null into
     * DOWNLOAD.
     */
    public static MediaType getMediaTypeByExtension(String extension) {
        return ((extensionTypes == null) || (StringUtils.isEmpty(extension))) ? null : (MediaType) extensionTypes.get(extension);
    }

    /**
     * Returns null for RINGTONES, which has no directory entry, and for any type before init.
     */
    static String getDirectoryName(MediaType type) {
        return (String) directoryNames.get(type);
    }
    /**
     * Hands out the shared map itself, so callers see later registrations and could change it.
     */
    static HashMap<MediaType, String> getDirectoryNames()
    {
        return directoryNames;
    }
    /**
     * Directories and extensions are registered on every API level. Calling init again only puts
     * the same keys again.
     */
    public static void init(Context context)
    {
        Log.i("DemoMediaStore", "osVersion = " + AppInfo.getSdkVersion() + ", targerVersion = " + AppInfo
                .getTargetSdkVersion(context));

        registerDirectories();

        registerExtensions();

        // MediaStore tables are only used from Android 10 (API 29) on
        if (AppInfo.getSdkVersion() >= Build.VERSION_CODES.Q) {
            Log.i("DemoMediaStore", "MediaStore init");
            // Must come before registerTables, which copies these static fields into the map. In
            // the other order the map would hold nulls.
            createTables();
            registerTables();
        }
    }

    /**
     * Throws if the type has no table, for example on devices below API 29.
     */
    static Uri getContentUri(MediaType type) {
        return getTable(type).getUri();
    }

    private static void registerExtensions() {
        extensionTypes.put("jpg", MediaType.PICTURE);
        extensionTypes.put("png", MediaType.PICTURE);
        extensionTypes.put("jpeg", MediaType.PICTURE);
        extensionTypes.put("avi", MediaType.MOVIE);
        extensionTypes.put("mov", MediaType.MOVIE);
        extensionTypes.put("mp4", MediaType.MOVIE);
        extensionTypes.put("pdf", MediaType.DOWNLOAD);
        extensionTypes.put("doc", MediaType.DOWNLOAD);
        extensionTypes.put("xml", MediaType.DOWNLOAD);
        extensionTypes.put("apk", MediaType.DOWNLOAD);
        extensionTypes.put("so", MediaType.DOWNLOAD);
        extensionTypes.put("wma", MediaType.MUSIC);
        extensionTypes.put("mp3", MediaType.MUSIC);
        extensionTypes.put("wav", MediaType.MUSIC);
    }

    static String getContentUriString(MediaType type) {
        return getTable(type).getContentUriString();
    }

    private static void createTables() {
        // Each descriptor pairs the SDK's external content Uri with its string form and the
        // standard MediaStore column names for id, file path, display name, relative path and MIME
        // type.
        dcimTable = new MediaStoreTable(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "content://media/external/images/media", "_id", "_data", "_display_name", "relative_path", "mime_type");

        pictureTable = new MediaStoreTable(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "content://media/external/images/media", "_id", "_data", "_display_name", "relative_path", "mime_type");

        ringtoneTable = new MediaStoreTable(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "content://media/external/audio/media", "_id", "_data", "_display_name", "relative_path", "mime_type");

        musicTable = new MediaStoreTable(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "content://media/external/audio/media", "_id", "_data", "_display_name", "relative_path", "mime_type");

        movieTable = new MediaStoreTable(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "content://media/external/video/media", "_id", "_data", "_display_name", "relative_path", "mime_type");

        // MediaStore.Downloads exists only from API 29, so this line carries its own version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            downloadTable = new MediaStoreTable(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "content://media/external/downloads", "_id", "_data", "_display_name", "relative_path", "mime_type");
    }

    static String getIdColumn(MediaType type)
    {
        return getTable(type).getIdColumn();
    }

    /**
     * RINGTONES gets no directory here, although registerTables gives it a table.
     */
    private static void registerDirectories()
    {
        directoryNames.put(MediaType.DCIM, Environment.DIRECTORY_DCIM);
        directoryNames.put(MediaType.PICTURE, Environment.DIRECTORY_PICTURES);
        directoryNames.put(MediaType.MUSIC, Environment.DIRECTORY_MUSIC);
        directoryNames.put(MediaType.MOVIE, Environment.DIRECTORY_MOVIES);
        directoryNames.put(MediaType.DOWNLOAD, Environment.DIRECTORY_DOWNLOADS);
    }

    static String getDataColumn(MediaType type)
    {
        return getTable(type).getDataColumn();
    }

    private static void registerTables()
    {
        tables.put(MediaType.DCIM, dcimTable);
        tables.put(MediaType.PICTURE, pictureTable);
        tables.put(MediaType.MUSIC, musicTable);
        tables.put(MediaType.MOVIE, movieTable);

        // The guard applies only to the DOWNLOAD put. RINGTONES is registered unconditionally on
        // the next line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            tables.put(MediaType.DOWNLOAD, downloadTable);
        tables.put(MediaType.RINGTONES, ringtoneTable);
    }

    static String getDisplayNameColumn(MediaType type)
    {
        return getTable(type).getDisplayNameColumn();
    }

    static String getRelativePathColumn(MediaType type)
    {
        return getTable(type).getRelativePathColumn();
    }

    static String getMimeTypeColumn(MediaType type)
    {
        return getTable(type).getMimeTypeColumn();
    }

    /**
     * Returns null for any type not registered, and every column getter above dereferences that
     * result.
     */
    private static MediaStoreTable getTable(MediaType type)
    {
        return (MediaStoreTable) tables.get(type);
    }

    /**
     * Holds one collection's Uri and column names. It is set once in the constructor and only read
     * afterwards.
     */
    private static class MediaStoreTable {
        private Uri uri;
        private String contentUriString;
        private String idColumn;
        private String dataColumn;
        private String displayNameColumn;
        private String relativePathColumn;
        private String mimeTypeColumn;

        MediaStoreTable(Uri uri, String contentUriString, String idColumn, String dataColumn, String displayNameColumn, String relativePathColumn, String mimeTypeColumn) {
            this.uri = uri;
            this.contentUriString = contentUriString;
            this.idColumn = idColumn;
            this.dataColumn = dataColumn;
            this.displayNameColumn = displayNameColumn;
            this.relativePathColumn = relativePathColumn;
            this.mimeTypeColumn = mimeTypeColumn;
        }

        Uri getUri() {
            return this.uri;
        }

        String getContentUriString() {
            return this.contentUriString;
        }

        String getIdColumn() {
            return this.idColumn;
        }

        String getDataColumn() {
            return this.dataColumn;
        }

        String getDisplayNameColumn() {
            return this.displayNameColumn;
        }

        String getRelativePathColumn() {
            return this.relativePathColumn;
        }

        String getMimeTypeColumn() {
            return this.mimeTypeColumn;
        }
    }
}
