/*
 * Robolectric tests of static Ut calls, one area per test. The areas are log switches read from a
 * debug file, toasts, typed preference params, MD5 and Base64, JSON and string checks, reflection
 * on the nested Target class, package and resource queries, UI-thread dispatch and dex class
 * loaders. All tests use the test Application, and work posted to the main looper runs only when a
 * test idles it.
 */
package com.welvaren.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.welvaren.common.utils.tool.system.ActivityChecker;
import com.welvaren.common.utils.tool.system.AppInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void debugFileSwitchesLoggingByItsFlags() throws Exception {
        // Legacy storage and the read permission are set first so that the debug file on external
        // storage can be read; with no file yet, the first init leaves base logging off.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Ut.init(app);
        Ut.base_i("before");
        assertTrue(ShadowLog.getLogsForTag("43_BASE").isEmpty());

        // The file turns base logging on and common logging off; init runs again after the file is
        // written, and the checks below expect the new flags to apply.
        FileWriter writer = new FileWriter(new File(Ut.getExternalStorageDirectory(), "ssjj_debug.jpg"));
        writer.write("{\"base\":1,\"common\":0}");
        writer.close();
        Ut.init(app);
        Ut.base_i("base on");
        Ut.common_i("common off");
        Ut.common_e("common off");
        Ut.log_i("MYTAG", "tagged");

        assertTrue(Ut.isOpenLog());
        // Checks the newest entry under 43_BASE.
        assertEquals("base on", ShadowLog.getLogsForTag("43_BASE").get(ShadowLog.getLogsForTag("43_BASE").size() - 1).msg);
        // common_i and common_e are both expected to stay silent.
        assertTrue(ShadowLog.getLogsForTag("43_common").isEmpty());
        assertEquals("tagged", ShadowLog.getLogsForTag("MYTAG").get(0).msg);
    }

    @Test
    public void toastShowsFromMainAndOtherThreads() throws Exception {
        // On the main thread the toast is expected at once, with no idling.
        Ut.toastInMainThread(app, "main");
        assertEquals("main", ShadowToast.getTextOfLatestToast());

        Thread worker = new Thread(() -> Ut.toastInMainThread(app, "worker"));
        worker.start();
        worker.join();
        // From another thread the toast is queued, and idling the main looper shows it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("worker", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedParamsRoundTripAndDefaultWhenMissing() {
        // One key per type, all in the file "sp".
        Ut.setBoolParam(app, "b", "sp", true);
        Ut.setDoubleParam(app, "d", "sp", 2.5d);
        Ut.setFloatParam(app, "f", "sp", 1.5f);
        // 1L << 40 is beyond int range, so this checks that the long is not narrowed.
        Ut.setLongParam(app, "l", "sp", 1L << 40);
        Ut.setIntParam(app, "i", "sp", 7);
        Ut.setCharParam(app, "c", "sp", 'x');
        Ut.setStringParam(app, "s", "sp", "text");

        assertTrue(Ut.getBoolParam(app, "b", "sp", false));
        assertEquals(2.5d, Ut.getDoubleParam(app, "d", "sp", 0d), 0d);
        assertEquals(1.5f, Ut.getFloatParam(app, "f", "sp", 0f), 0f);
        assertEquals(1L << 40, Ut.getLongParam(app, "l", "sp", 0L));
        assertEquals(7, Ut.getIntParam(app, "i", "sp", 0));
        assertEquals('x', Ut.getCharParam(app, "c", "sp", ' '));
        assertEquals("text", Ut.getStringParam(app, "s", "sp", ""));
        // Missing keys return the given default; a negative fraction and a char check that these
        // conversions keep the default exact.
        assertEquals(-1.25d, Ut.getDoubleParam(app, "missing", "sp", -1.25d), 0d);
        assertEquals('z', Ut.getCharParam(app, "missing", "sp", 'z'));
    }

    @Test
    public void paramsWithoutContextOrKeyAreIgnored() {
        // An empty key and a null context are both expected to be ignored, so "k" is never stored
        // and the last read also gets 3.
        Ut.setIntParam(app, "", "sp", 5);
        Ut.setIntParam(null, "k", "sp", 5);
        assertEquals(3, Ut.getIntParam(app, "", "sp", 3));
        assertEquals(3, Ut.getIntParam(null, "k", "sp", 3));
        assertEquals(3, Ut.getIntParam(app, "k", "sp", 3));
    }

    @Test
    public void codecHashesAndRoundTrips() {
        // Expects a lowercase hex digest, and a non-ASCII string checks the UTF-8 Base64 round
        // trip with no line break.
        assertEquals("5d41402abc4b2a76b9719d911017c592", Ut.md5("hello"));
        String encoded = Ut.encodeToString("你好, world");
        assertEquals("5L2g5aW9LCB3b3JsZA==", encoded);
        assertEquals("你好, world", Ut.decodeToString(encoded));
    }

    @Test
    public void jsonAndStringHelpers() throws Exception {
        // "bad" holds a string that is not a number; "o" is a nested object.
        JSONObject o = new JSONObject("{\"s\":\"v\",\"n\":3,\"b\":true,\"o\":{\"k\":1},\"bad\":\"x\"}");
        assertEquals("v", Ut.getJsonString(o, "s", "d"));
        assertEquals("d", Ut.getJsonString(o, "absent", "d"));
        assertEquals(3, Ut.getJsonInt(o, "n", -1));
        // The test expects 0 here, not the default -1, when the value is a non-numeric string.
        assertEquals(0, Ut.getJsonInt(o, "bad", -1));
        assertTrue(Ut.getJsonBoolean(o, "b", false));
        assertEquals(1, Ut.getJsonObject(o, "o").getInt("k"));
        // A key that holds a string gives null rather than a converted object.
        assertNull(Ut.getJsonObject(o, "s"));
        // getObject returns the raw value, or the default for a null object or a missing key.
        assertEquals("v", Ut.getObject(o, "s", null));
        assertEquals("d", Ut.getObject(null, "s", "d"));
        assertEquals("d", Ut.getObject(o, "absent", "d"));

        // Blank text and "NULL" count as empty, and "null" is not a value, so the check ignores
        // case.
        assertTrue(Ut.isStringEmpty(" "));
        assertTrue(Ut.isStringEmpty("NULL"));
        assertFalse(Ut.isStringValue("null"));
        assertTrue(Ut.isStringValue("a"));
        // Upper-case <HTML> counts as HTML; a lone <div> does not.
        assertTrue(Ut.isHtml("<HTML><body/>"));
        assertFalse(Ut.isHtml("<div>"));
    }

    /**
     * Reflection target: its private static members must still be reachable, and twice takes a
     * boxed Integer to match the Integer.class type array passed in.
     */
    public static class Target {
        private static String greeting = "hi";
        public int count = 4;

        private static String hello() {
            return "hello";
        }

        static Integer twice(Integer n) {
            return n * 2;
        }
    }

    @Test
    public void reflectionReadsFieldsAndCallsStaticMethods() {
        String name = Target.class.getName();
        ClassLoader cl = getClass().getClassLoader();
        assertEquals("hello", Ut.invokeStaticMethod(name, "hello", "d"));
        // 3 doubles to 6; calling the one-parameter method with no arguments gives the default 0.
        assertEquals(6, Ut.invokeStaticMethod(name, "twice", 0, new Class[]{Integer.class}, 3));
        assertEquals(0, Ut.invokeStaticMethod(name, "twice", 0, new Class[]{Integer.class}));
        assertEquals("d", Ut.invokeStaticMethod("no.such.Type", "hello", "d"));
        assertEquals("hi", Ut.getStaticField(name, "greeting", "d"));
        assertEquals("hi", Ut.getStaticField(cl, name, "greeting", "d"));
        // A missing field gives the default; getField is expected to return count's initial value,
        // 4.
        assertEquals("d", Ut.getStaticField(name, "absent", "d"));
        assertEquals(4, Ut.getField(cl, name, null, null, "count", false, -1));
    }

    @Test
    public void appInfo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The expected 30 is the target SDK of the test app.
        assertEquals(Build.VERSION.SDK_INT, Ut.getOsVersion());
        assertEquals(30, Ut.getTargetVersion(app));
        assertTrue(Arrays.asList(Ut.getApkPermissionList(app)).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The grant activity is expected to be the first activity declared.
        assertEquals("com.welvaren.common.utils.tool.permission.core.activity.FNGrantActivity",
                Ut.getApkActivityInfoList(app)[0].name);
        // No device id is available under Robolectric, so null is expected.
        assertNull(Ut.getDeviceId(app));
        assertTrue(Ut.checkAppExist(app, app.getPackageName()));
        assertFalse(Ut.checkAppExist(app, "com.example.absent"));
        // With the "android" package the framework id is found; without a package, an unknown name
        // gives 0.
        assertEquals(android.R.string.ok, Ut.getResourceIdentifier(app, "ok", "string", "android"));
        assertEquals(0, Ut.getResourceIdentifier(app, "no_such_name", "string"));
        assertEquals("no label: the package name", app.getPackageName(), AppInfo.getAppLabel(activity));

        ComponentName grant = new ComponentName(app.getPackageName(),
                "com.welvaren.common.utils.tool.permission.core.activity.FNGrantActivity");
        // The grant activity resolves in this package; an unknown class name does not.
        assertTrue(ActivityChecker.canResolveActivity(app, grant.getPackageName(), grant.getClassName()));
        assertFalse(ActivityChecker.canResolveActivity(app, app.getPackageName(), "com.example.Absent"));
    }

    @Test
    public void runOnUiThreadRunsInlineOrPostsThroughActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean inline = new AtomicBoolean();
        // Called on the main thread, the task runs inline before the call returns.
        Ut.runOnUiThread(app, () -> inline.set(true));
        assertTrue(inline.get());

        AtomicBoolean posted = new AtomicBoolean();
        AtomicBoolean dropped = new AtomicBoolean();
        // From a worker thread, an Activity posts the task to its UI thread, while a plain
        // Application context is expected to drop it, so dropped stays false after idling.
        Thread worker = new Thread(() -> {
            Ut.runOnUiThread(activity, () -> posted.set(true));
            Ut.runOnUiThread(app, () -> dropped.set(true));
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(posted.get());
        assertFalse(dropped.get());
    }

    @Test
    public void dexClassLoaderNeedsPaths() {
        // An empty dex path, or the literal string "null" as the output folder, gives no loader.
        assertNull(Ut.getDexClassLoader("", "/tmp", null, getClass().getClassLoader()));
        assertNull(Ut.getDexClassLoader("/tmp/a.dex", "null", null, getClass().getClassLoader()));
        // The Context overload is expected to return a loader even though no file exists at a.dex.
        assertNotNull(Ut.getDexClassLoader(app, new File(app.getFilesDir(), "a.dex").getPath(),
                app.getCodeCacheDir().getPath()));
    }
}
