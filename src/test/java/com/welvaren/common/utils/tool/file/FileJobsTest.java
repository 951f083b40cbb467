/*
 * Robolectric tests of Ut file calls on an external storage root that setUp moves above the app's
 * own external folder. They cover plain reads and writes, legacy storage, and scoped storage.
 * Under legacy storage, writes need the storage permissions and relative names are placed by file
 * type. Under scoped storage, a stub MediaStore provider is registered and writes and Uri lookups
 * are checked against it.
 */
package com.welvaren.common.utils.tool.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;

import com.welvaren.common.utils.Ut;
import com.welvaren.stubs.MediaStoreStubProvider;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String root;

    @Before
    public void setUp() {
        // As on a device, the app's own folder (root/Android/data/<package>) is under the storage root.
        ShadowEnvironment.setExternalStorageDirectory(
                app.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        // init runs after the root is moved, and root is read back from Ut so that every path
        // below uses the same prefix.
        Ut.init(app);
        root = Ut.getExternalStorageDirectory();
    }

    @Test
    public void plainFileHelpers() {
        String file = root + "/notes/a/b.txt";
        // Given a file path, makeDirs is expected to create only the parent folders, not the file
        // itself.
        assertTrue(Ut.makeDirs(file));
        assertFalse(Ut.isFileExist(file));
        Ut.writeStrDataByFile(file, "one", false);
        Ut.writeStrDataByFile(file, "two", true);
        assertTrue(Ut.isFileExist(file));
        // "one" and then the appended "two" read back as one line, and the read is expected to end
        // each line with a newline.
        assertEquals("onetwo\n", Ut.readTxtContentByFile(file, "utf-8"));
        Ut.writeStrDataByFile(file, "three", false);
        // Writing with append set to false replaces the whole content.
        assertEquals("three\n", Ut.readTxtContentByFile(file, "utf-8"));
        // A missing file reads as null, not "".
        assertNull(Ut.readTxtContentByFile(root + "/notes/absent.txt", "utf-8"));
        // getParentPath drops the last path segment.
        assertEquals(app.getFilesDir() + "/a", FilePathUtils.getParentPath(app, app.getFilesDir() + "/a/b.txt"));
    }

    @Test
    public void legacyStorageWritesThePathAndPlacesRelativeNamesByType() {
        // Legacy mode is expected to turn scoped storage off.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        assertFalse(Ut.isOpenScopeStorage(app));
        String path = root + "/Download/data.json";

        Ut.writeStrToSdcard(app, "{\"a\":1}", path);
        assertFalse("no write without the storage permission", Ut.isFileExist(path));

        // Both read and write must be granted before the write is expected to land.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(Ut.hasRWSdCardPermission(app));
        Ut.writeStrToSdcard(app, "{\"a\":1}", path);
        assertEquals("{\"a\":1}\n", Ut.readTxtContentByFile(path, "utf-8"));

        String picture = root + File.separator + "Pictures" + File.separator + "a.png";
        // Relative names land in a folder chosen by extension: png goes to Pictures, mp4 to
        // Movies.
        assertEquals(picture, Ut.getAbsolutePath(app, "a.png"));
        assertEquals(root + "/Movies/clip.mp4", Ut.getAbsolutePath(app, "clip.mp4"));
        assertEquals("type from the last dot", root + "/Pictures/shot.v2.png", Ut.getAbsolutePath(app, "shot.v2.png"));
        // createFileForUri is expected to create the file on disk, and getRealFilePath to map the
        // Uri back to its path.
        Uri uri = Ut.createFileForUri(app, "a.png");
        assertTrue(new File(picture).isFile());
        assertEquals(picture, Ut.getRealFilePath(app, uri));
    }

    @Test
    public void scopedStorageGoesThroughMediaStore() {
        ShadowEnvironment.setIsExternalStorageLegacy(false);
        // Registers the stub provider under the "media" authority that MediaStore uses.
        Robolectric.buildContentProvider(MediaStoreStubProvider.class).create("media");
        assertTrue(Ut.isOpenScopeStorage(app));
        assertTrue("write access is implied under scoped storage", Ut.hasPermission(app,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));

        String path = root + "/Pictures/shot.txt";
        Ut.writeStrToSdcard(app, "scoped data", path);
        assertEquals("scoped data\n", Ut.readTxtContentByFile(path, "utf-8"));
        Ut.writeStrToSdcard(app, "short", path);
        assertEquals("overwrite leaves no old tail", "short\n", Ut.readTxtContentByFile(path, "utf-8"));
        // The file and its parent folder share the name "backup".
        String sameName = root + "/Download/backup/backup";
        Ut.writeStrToSdcard(app, "named like its folder", sameName);
        assertEquals("named like its folder\n", Ut.readTxtContentByFile(sameName, "utf-8"));
        // The app's own external folder, which an app may write under scoped storage without
        // MediaStore.
        String own = app.getExternalFilesDir(null) + "/sub/a.txt";
        Ut.writeStrToSdcard(app, "own folder", own);
        assertEquals("own folder\n", Ut.readTxtContentByFile(own, "utf-8"));
        assertTrue("file descriptors are closed", ShadowCloseGuard.getErrors().isEmpty());

        // Under scoped storage the Uri is a content Uri, and it maps back to the absolute path.
        Uri uri = Ut.createFileForUri(app, root + "/Download/b.txt");
        assertEquals("content", uri.getScheme());
        assertEquals(root + "/Download/b.txt", Ut.getRealFilePath(app, uri));
        // An absolute path comes back unchanged.
        assertEquals(root + "/Download/b.txt", Ut.getAbsolutePath(app, root + "/Download/b.txt"));
        assertNull("a relative name needs a media type here", Ut.getAbsolutePath(app, "c.png"));
    }
}
