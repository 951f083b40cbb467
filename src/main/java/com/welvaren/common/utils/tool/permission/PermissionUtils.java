/*
 * Static helpers for Android runtime permissions: starting a request through the PermissionRequest
 * task chain or straight through the system, checking grant state, and checking API level and
 * install-package conditions. request builds one PermissionRequest, prepares it with the activity
 * and names, sets the force and skip-system-dialog flags and the callback, then executes it; the
 * outcome arrives later through the callback. The grant checks are built on isGranted.
 * canInstallPackages falls back to a reflective app-op check for apps targeting below API 26.
 */
package com.welvaren.common.utils.tool.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.file.FileIoUtils;
import com.welvaren.common.utils.tool.permission.listener.PermissionCallback;
import com.welvaren.common.utils.tool.permission.core.PermissionRequest;
import com.welvaren.common.utils.tool.system.AppInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 运行时权限工具类
 */

public class PermissionUtils {

    /**
     * prepare must run first because it creates the builder that execute reads; build hands back
     * the same PermissionRequest rather than a new one.
     */
    public static void request(Activity activity,PermissionCallback callback,String... permissions){
        //创建任务流水线
        PermissionRequest permissionRequest = new PermissionRequest();
        //准备
        PermissionRequest.Builder builder = permissionRequest.prepare(activity, permissions);
        //属性配置
        builder.setForceRequest(true);
        builder.setSkipSystemDialog(true);
        builder.setCallback(callback);
        //build构建
        PermissionRequest request = builder.build();
        //开始执行
        request.execute();
    }

    public static void requestFromSystem(Activity activity,String[] permissions, int requestCode) {
        // Does nothing for a null activity or a null or empty array. Any Throwable from the system
        // call is printed and swallowed, so the caller gets no error and must wait for the
        // activity's result callback.
        if(activity != null && permissions != null && permissions.length != 0) {
            try {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasGrantActivity(Context context){
        boolean bool = false;
        if(context!=null){
            ActivityInfo[] activityInfos = AppInfo.getActivities(context);
            if(activityInfos!=null&&activityInfos.length>0){
                for (ActivityInfo activityInfo : activityInfos) {
                    // Scans the manifest activities returned by AppInfo for this fully qualified
                    // class name; the result is false for a null context or when no activities
                    // come back.
                    if("com.welvaren.common.utils.tool.permission.core.activity.FNGrantActivity".equals(activityInfo.name)){
                        bool = true;
                        break;
                    }
                }
            }
        }
        return bool;
    }

    public static boolean isGranted(Context context, String permission) {
        if(context != null && !TextUtils.isEmpty(permission)) {
            // WRITE_EXTERNAL_STORAGE counts as granted whenever FileIoUtils.requiresScopedStorage
            // is true, without asking the system; a null context or an empty name counts as not
            // granted.
            if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && FileIoUtils.requiresScopedStorage(context)) {
                return true;
            } else {
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            return false;
        }
    }

    public static synchronized boolean areAllGranted(Context context, String[] permissions) {
        // The result is true for a null context or a null or empty array. Otherwise the loop stops
        // at the first missing permission, e.g. {CAMERA granted, RECORD_AUDIO not} returns false.
        if(context != null && permissions != null && permissions.length > 0) {
            for(int i = 0; i < permissions.length; ++i) {
                if(!isGranted(context, permissions[i])) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 是否已经有SD卡读写权限
     */
    public static synchronized boolean hasStoragePermissions(Context context) {
        return areAllGranted(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private static boolean checkAppOp(Context context, String opName) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(context == null) {
                return true;
            }

            // Looks up checkOpNoThrow and the named op constant by reflection, and counts the
            // result as allowed when it is 0, 4 or 5. Any reflection or call failure, a null
            // context, or an API level below 19 falls through to true.
            int res = -1;
            int uid = context.getApplicationInfo().uid;

            try {
                Method m = AppOpsManager.class.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field f = AppOpsManager.class.getDeclaredField(opName);
                int sop = (Integer) f.get(Integer.class);
                AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
                res = (Integer) m.invoke(appOpsManager, sop, uid, context.getPackageName());
                return res == 0 || res == 4 || res == 5;
            } catch (Throwable e) {
            }
        }

        return true;
    }

    /**
     * 是否考虑运行时权限
     */
    public static boolean canRequestRuntime(Context context){
        return isMarshmallowOrLater() && AppInfo.getTargetSdkVersion(context)>=Build.VERSION_CODES.M;
    }

    /**
     * 是否有安装包权限
     */
    @TargetApi(23)
    public static boolean canInstallPackages(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        } else if(Ut.getTargetVersion(context) < Build.VERSION_CODES.O) {
            return checkAppOp(context, "OP_REQUEST_INSTALL_PACKAGES");
        } else {
            PackageManager packageManager = context.getPackageManager();
            return packageManager != null && packageManager.canRequestPackageInstalls();
        }
    }
}
