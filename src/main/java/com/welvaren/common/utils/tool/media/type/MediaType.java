/*
 * Enumerates media categories, each with a directory name. MediaStoreHelper keys its maps by these
 * constants.
 */
package com.welvaren.common.utils.tool.media.type;

public enum MediaType {
    DCIM("DCIM"),
    PICTURE("Pictures"),
    MUSIC("Music"),
    MOVIE("Movies"),
    DOWNLOAD("Download"),
    RINGTONES("Ringtones");

    String directoryName;

    MediaType(String directoryName)
    {
        this.directoryName = directoryName;
    }
}
