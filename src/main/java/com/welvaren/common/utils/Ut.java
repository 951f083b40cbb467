/*
 * Exposes one static entry point that forwards every call to a helper class: logging to DebugLog,
 * reflection to ReflectUtils, JSON lookups to JsonUtils, string checks to StringUtils, stored
 * parameters to ParamReader and ParamWriter, files to FileIoUtils and FilePathUtils, permissions
 * to PermissionUtils, device and package data to AppInfo, and class loading to ClassLoaderHelper.
 * No method keeps state of its own; each non-void method returns whatever its helper returns. init
 * is the only method that calls more than one helper: it logs a version line through base_i, then
 * hands the context to DebugLog and MediaStoreHelper.
 */
package com.welvaren.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.welvaren.common.utils.tool.ClassLoaderHelper;
import com.welvaren.common.utils.tool.JsonUtils;
import com.welvaren.common.utils.tool.ReflectUtils;
import com.welvaren.common.utils.tool.StringUtils;
import com.welvaren.common.utils.tool.ThreadUtils;
import com.welvaren.common.utils.tool.TimeUtils;
import com.welvaren.common.utils.tool.codec.CodecUtils;
import com.welvaren.common.utils.tool.codec.Md5Utils;
import com.welvaren.common.utils.tool.debug.DebugLog;
import com.welvaren.common.utils.tool.file.FileIoUtils;
import com.welvaren.common.utils.tool.file.FilePathUtils;
import com.welvaren.common.utils.tool.file.mediastore.MediaStoreHelper;
import com.welvaren.common.utils.tool.param.ParamReader;
import com.welvaren.common.utils.tool.param.ParamWriter;
import com.welvaren.common.utils.tool.permission.PermissionUtils;
import com.welvaren.common.utils.tool.permission.listener.PermissionCallback;
import com.welvaren.common.utils.tool.system.AppInfo;
import com.welvaren.common.utils.tool.toast.ToastUtils;

import dalvik.system.DexClassLoader;

import org.json.JSONObject;

public class Ut {

    /**
     * The untagged form routes to DebugLog.logBaseInfo, while the tagged overload below routes to
     * logBaseTransitionError; what gets logged depends on the DebugLog method, not on the suffix
     * of this name.
     */
    public static void base_e(String msg) {
        DebugLog.logBaseInfo(msg);
    }

    public static void base_e(String tag, String msg) {
        DebugLog.logBaseTransitionError(tag, msg);
    }

    /**
     * The untagged form goes to DebugLog.logBase and the tagged form goes to logBaseTransition.
     */
    public static void base_i(String msg) {
        DebugLog.logBase(msg);
    }

    public static void base_i(String tag, String msg) {
        DebugLog.logBaseTransition(tag, msg);
    }

    public static boolean isOpenLog() {
        return DebugLog.isEnabled();
    }

    /**
     * log_e and log_i differ only in the DebugLog method they reach: logRaw here, logTagged below.
     */
    public static void log_e(String tag, String msg) {
        DebugLog.logRaw(tag, msg);
    }

    public static void log_i(String tag, String msg) {
        DebugLog.logTagged(tag, msg);
    }

    public static void log_Toast(Context context, String msg) {
        DebugLog.showToast(context, msg);
    }

    /**
     * The common_ methods follow the base_ pattern, with the untagged and tagged forms reaching
     * separate DebugLog logCommon methods.
     */
    public static void common_e(String msg) {
        DebugLog.logCommonError(msg);
    }

    public static void common_e(String tag, String msg) {
        DebugLog.logCommonTransitionError(tag, msg);
    }

    public static void common_i(String msg) {
        DebugLog.logCommonInfo(msg);
    }

    public static void common_i(String tag, String msg) {
        DebugLog.logCommonTransition(tag, msg);
    }

    /**
     * Takes only the exception and routes it to logCommonThrowable; common_exception below adds a
     * message and goes to logCommonWarning instead.
     */
    public static void common_excepiton(Exception e) {
        DebugLog.logCommonThrowable(e);
    }

    public static void common_exception(String msg, Throwable e) {
        DebugLog.logCommonWarning(msg, e);
    }

    /**
     * Looks the resource up in the calling app's own package; AppInfo.getResourceId receives type
     * before resourceName, the reverse of this method's parameter order.
     */
    public static int getResourceIdentifier(Context context, String resourceName, String type) {
        return AppInfo.getResourceId(context, type, resourceName, context.getPackageName());
    }

    public static int getResourceIdentifier(Context context, String resourceName, String type, String packageName) {
        return AppInfo.getResourceId(context, type, resourceName, packageName);
    }

    /**
     * Calls a no-argument static method declared directly on className, loaded through
     * Class.forName; inherited methods are not found, and any exception or a null or void result
     * yields defaultValue.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object defaultValue) {
        return ReflectUtils.invokeStaticMethodNoArgs(className, methodName, defaultValue);
    }

    /**
     * When types is non-empty, args must have the same length, or defaultValue comes back before
     * the class is loaded; for example types {String.class} with two args returns defaultValue.
     * The method is found with getDeclaredMethod, so it must be declared on className itself.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object defaultValue, Class[] types,
                                            Object... args) {
        return ReflectUtils.invokeStaticMethod(className, methodName, defaultValue, types, args);
    }

    /**
     * Reads a field declared on className itself and forces it accessible, so private static
     * fields can be read; a failure and a null field value both return defaultValue.
     */
    public static Object getStaticField(String name, String fieldName, Object defaultValue) {
        return ReflectUtils.getStaticField(name, fieldName, defaultValue);
    }

    public static String md5(String value) {
        return Md5Utils.md5(value);
    }

    public static String encodeToString(String value) {
        return CodecUtils.encode(value);
    }

    public static String decodeToString(String encodeValue) {
        return CodecUtils.decode(encodeValue);
    }

    /**
     * Logs the version line through base_i first, then passes the context to DebugLog.init and
     * MediaStoreHelper.init, in that order.
     */
    public static void init(Context context) {
        base_i("Ut lib version :1.0");
        DebugLog.init(context);
        MediaStoreHelper.init(context);
    }

    /**
     * Runs the runnable inline when already on the main thread; from any other thread it is posted
     * only if context is an Activity, and otherwise nothing runs. A null context or runnable is
     * ignored.
     */
    public static void runOnUiThread(Context context, Runnable runnable) {
        ThreadUtils.runOnUiThread(context, runnable);
    }

    /**
     * Each getter forwards to the ParamReader.read overload that matches the static type of
     * defaultValue, so a literal 1 selects the int form and 1L the long form; the nullable
     * arguments are passed on unchecked.
     */
    public static boolean getBoolParam(@Nullable Context context, @Nullable String key, @Nullable String sp,
                                       boolean defaultValue) {
        return ParamReader.read(context, key, sp, defaultValue);
    }

    public static double getDoubleParam(@Nullable Context context, @Nullable String key, @Nullable String sp,
                                        double defaultValue) {
        return ParamReader.read(context, key, sp, defaultValue);
    }

    public static float getFloatParam(@Nullable Context context, @Nullable String key, @Nullable String sp,
                                      float defaultValue) {
        return ParamReader.read(context, key, sp, defaultValue);
    }

    public static long getLongParam(@Nullable Context context, @Nullable String key, @Nullable String sp,
                                    long defaultValue) {
        return ParamReader.read(context, key, sp, defaultValue);
    }

    public static int getIntParam(@Nullable Context context, @Nullable String key, @Nullable String sp,
                                  int defaultValue) {
        return ParamReader.read(context, key, sp, defaultValue);
    }

    public static char getCharParam(@Nullable Context context, @Nullable String key, @Nullable String sp,
                                    char defaultValue) {
        return ParamReader.read(context, key, sp, defaultValue);
    }

    public static String getStringParam(@Nullable Context context, @Nullable String key, @Nullable String sp,
                                        String defaultValue) {
        return ParamReader.read(context, key, sp, defaultValue);
    }

    /**
     * defaultValue is the value passed to ParamWriter.write; as with the getters, its static type
     * picks the overload.
     */
    public static void setBoolParam(@Nullable Context context, @Nullable String key, @Nullable String sp,
                                    boolean defaultValue) {
        ParamWriter.write(context, key, sp, defaultValue);
    }

    public static void setDoubleParam(@Nullable Context context, @Nullable String key, @Nullable String sp,
                                      double defaultValue) {
        ParamWriter.write(context, key, sp, defaultValue);
    }

    public static void setFloatParam(@Nullable Context context, @Nullable String key, @Nullable String sp,
                                     float defaultValue) {
        ParamWriter.write(context, key, sp, defaultValue);
    }

    public static void setLongParam(@Nullable Context context, @Nullable String key, @Nullable String sp,
                                    long defaultValue) {
        ParamWriter.write(context, key, sp, defaultValue);
    }

    public static void setIntParam(@Nullable Context context, @Nullable String key, @Nullable String sp,
                                   int defaultValue) {
        ParamWriter.write(context, key, sp, defaultValue);
    }

    public static void setCharParam(@Nullable Context context, @Nullable String key, @Nullable String sp,
                                    char defaultValue) {
        ParamWriter.write(context, key, sp, defaultValue);
    }

    public static void setStringParam(@Nullable Context context, @Nullable String key, @Nullable String sp,
                                      String defaultValue) {
        ParamWriter.write(context, key, sp, defaultValue);
    }

    public static void toastInMainThread(Context context, String text) {
        ToastUtils.showInMainThread(context, text);
    }

    /**
     * Passes the nullable activity, callback and permissions straight to PermissionUtils.request
     * without checks.
     */
    public static void checkPermission(@Nullable Activity activity, @Nullable PermissionCallback permissionCallback,
                                       @Nullable String... permissions) {
        PermissionUtils.request(activity, permissionCallback, permissions);
    }

    public static boolean hasRWSdCardPermission(@Nullable Context context) {
        return PermissionUtils.hasStoragePermissions(context);
    }


    /**
     * The parameters are reordered for FileIoUtils.writeFile, which takes the path before the
     * data.
     */
    public static void writeStrToSdcard(Context context, String jsonData, String path) {
        FileIoUtils.writeFile(context, path, jsonData);
    }

    public static boolean isFileExist(String fileName) {
        return FileIoUtils.fileExists(fileName);
    }

    public static String readTxtContentByFile(String file, String charSet) {
        return FileIoUtils.readFile(file, charSet);
    }

    public static void writeStrDataByFile(String file, String content, boolean needTime) {
        FileIoUtils.writeFileToPath(file, content, needTime);
    }

    /**
     * The JSON getters return the default when the object is null, the key is empty according to
     * StringUtils.isEmpty, or the key is absent; getJsonObject returns null in those cases and
     * when the value is not an object.
     */
    public static String getJsonString(JSONObject o, String key, String defaultValue) {
        return JsonUtils.getJsonString(o, key, defaultValue);
    }

    public static int getJsonInt(JSONObject o, String key, int defaultValue) {
        return JsonUtils.getJsonInt(o, key, defaultValue);
    }

    public static JSONObject getJsonObject(JSONObject o, String key) {
        return JsonUtils.getJsonObject(o, key);
    }

    public static boolean getJsonBoolean(JSONObject o, String key, boolean defaultValue) {
        return JsonUtils.getJsonBoolean(o, key, defaultValue);
    }

    public static Object getObject(JSONObject o, String key, Object defaultValue) {
        return JsonUtils.getObject(o, key, defaultValue);
    }

    /**
     * Empty means null, blank after trimming, or the word null in any case: "  " and "NULL" are
     * empty, "0" is not.
     */
    public static boolean isStringEmpty(String value) {
        return StringUtils.isEmpty(value);
    }


    /**
     * The exact inverse of isStringEmpty, so the string "null" does not count as a value.
     */
    public static boolean isStringValue(String value) {
        return StringUtils.isNotEmpty(value);
    }

    /**
     * True when the lower-cased text contains "<html" or "html>" anywhere, so "</HTML>" matches
     * but "<p>hi</p>" does not; empty input as defined by isStringEmpty gives false.
     */
    public static boolean isHtml(String value) {
        return StringUtils.isHtml(value);
    }

    public static boolean makeDirs(String path) {
        return FileIoUtils.createParentDirs(path);
    }

    public static String getExternalStorageDirectory() {
        return FilePathUtils.getExternalStorageRoot();
    }

    public static int getOsVersion() {
        return AppInfo.getSdkVersion();
    }

    public static int getTargetVersion(Context context) {
        return AppInfo.getTargetSdkVersion(context);
    }

    /**
     * Milliseconds since the Unix epoch, read from a new Date.
     */
    public static long getCurrentTime() {
        return TimeUtils.currentTimeMillis();
    }

    public static boolean isOpenScopeStorage(Context context) {
        return FileIoUtils.requiresScopedStorage(context);
    }

    /**
     * With isStatic false, the class is instantiated first, through the public constructor
     * matching ctorTypes or, when ctorTypes is null or empty, through newInstance, and the field
     * is read from that new instance. A null cl falls back to Class.forName with the loader of
     * ReflectUtils.
     */
    public static Object getField(ClassLoader cl, String className,
                                  Class[] ctorTypes, Object[] ctorArgs,
                                  String fieldName, boolean isStatic, Object defaultValue) {
        return ReflectUtils.getField(cl, className, ctorTypes, ctorArgs, fieldName, isStatic, defaultValue);
    }

    /**
     * The same lookup as the three-argument getStaticField, but className is resolved through cl,
     * so fields can be read from classes in a loader such as one returned by getDexClassLoader.
     */
    public static Object getStaticField(ClassLoader cl, String className, String fieldName,
                                        Object defaultValue) {
        return ReflectUtils.getStaticField(cl, className, fieldName, defaultValue);
    }

    public static String getRealFilePath(Context context, Uri uri) {
        return FilePathUtils.getPathFromUri(context, uri);
    }

    public static Uri createFileForUri(Context context, String fileName) {
        return FileIoUtils.getPublicUri(context, fileName);
    }

    public static String[] getApkPermissionList(Context context) {
        return AppInfo.getRequestedPermissions(context);
    }

    public static ActivityInfo[] getApkActivityInfoList(Context context) {
        return AppInfo.getActivities(context);
    }

    public static String getAbsolutePath(Context context, String path) {
        return FileIoUtils.getAbsolutePath(context, path);
    }

    /**
     * Returns null when dexPath or optimizedDirectory is empty according to StringUtils.isEmpty,
     * or when parent is null; librarySearchPath may be null and is passed through.
     */
    public static DexClassLoader getDexClassLoader(String dexPath, String optimizedDirectory,
                                                   String librarySearchPath,
                                                   ClassLoader parent) {
        return ClassLoaderHelper.createDexClassLoader(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    /**
     * Uses the app's nativeLibraryDir as the library path and the context's class loader as
     * parent; context must not be null, since it is dereferenced before any check.
     */
    public static DexClassLoader getDexClassLoader(Context context, String dexPath,
                                                   String optimizedDirectory) {
        return ClassLoaderHelper.createDexClassLoader(context, dexPath, optimizedDirectory);
    }

    public static String getDeviceId(Context c) {
        return AppInfo.getDeviceId(c);
    }

    public static boolean checkAppExist(Context c, String packageName) {
        return AppInfo.isPackageInstalled(c, packageName);
    }

    public static boolean hasPermissionActivity(Context context) {
        return PermissionUtils.hasGrantActivity(context);
    }

    public static boolean hasPermissions(Context context, String[] permission) {
        return PermissionUtils.areAllGranted(context, permission);
    }

    public static boolean hasPermission(Context context, String permission) {
        return PermissionUtils.isGranted(context, permission);
    }

}
