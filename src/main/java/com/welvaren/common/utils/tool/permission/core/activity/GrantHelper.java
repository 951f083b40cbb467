/*
 * Runs one permission request flow for the activity that hosts it. startGrantActivity stores the
 * builder, request code and completion task in static fields, then launches the host with the code
 * and permission list as extras. onCreate reads the code and either asks the system (1001, 1002)
 * or opens the unknown-sources settings page (1003). Results arrive through onPermissionsResult,
 * onActivityResult or, after a visit to app details settings, onResume; each path updates the
 * builder's granted and denied sets before finishRequest runs the task and finishes the activity.
 * The static fields are shared by all helpers, so a newer flow replaces an older one's builder and
 * task.
 */
package com.welvaren.common.utils.tool.permission.core.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.permission.PermissionUtils;
import com.welvaren.common.utils.tool.permission.core.PermissionRequest;
import com.welvaren.common.utils.tool.permission.core.task.BaseTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class GrantHelper {

    /**
     * Set in onCreate and cleared in onDestroy; the two dialog listeners read it directly.
     */
    public Activity activity;
    /**
     * OpenSettingsListener sets it when the details page opened, and onResume clears it before
     * rechecking, so the recheck happens once per visit.
     */
    static boolean waitingForSettings = false;     // 是否等待从系统设置返回
    /**
     * Holds the caller's permission sets and dialog texts; the result handlers change its granted
     * and denied sets in place.
     */
    private static PermissionRequest.Builder builder;
    /**
     * Run by finishRequest; only startGrantActivity assigns it.
     */
    private static BaseTask task;
    private static int requestCode = -1;    // 当前请求流程, 根据请求达到从Intent还原的目的

    /**
     * The field initializer runs at construction, so this is the task that was current when the
     * host built this helper; onDestroy compares it with the static task.
     */
    private final BaseTask flowTask = task;    // 本Activity所属流程的任务, 新流程会替换静态task
    /**
     * Both listeners keep this helper, so a dialog click reaches openAppDetailsSettings or
     * finishRequest on the same instance.
     */
    private final DialogInterface.OnClickListener positiveListener = new OpenSettingsListener(this);
    private final DialogInterface.OnClickListener negativeListener = new CancelListener(this);

    public GrantHelper() {
    }

    // 打开允许安装未知来源应用的设置页
    private void openUnknownSourcesSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // Code 1003 comes back in onActivityResult, which checks the install permission
            // directly; if the page cannot be started, the flow ends at once.
            activity.startActivityForResult(intent, 1003);
        } catch (Exception e) {
            finishRequest();
        }
    }


    /**
     * 启动权限申请
     *
     * @param targetActivity 请求的目标Activity
     * @param from           从哪个Intent开始, 若为null则启动FNGrantActivity
     * @param task           流程结束时执行的任务
     * @param permissions    请求的权限列表
     */
    public static void startGrantActivity(Activity targetActivity, Intent from, int requestCode, BaseTask task, Set<String> permissions, PermissionRequest.Builder builder) {
        // The statics are written before the launch so that the new host's helper can read them in
        // onCreate. When from is null, a new intent for FNGrantActivity is used; otherwise the
        // extras are added to the caller's intent.
        if (targetActivity == null) {
            return;
        }
        try {
            GrantHelper.builder = builder;
            GrantHelper.requestCode = requestCode;
            GrantHelper.task = task;
            if (from == null) {
                Intent fromIntent = new Intent();
                fromIntent.setClass(targetActivity, FNGrantActivity.class);
                from = fromIntent;
            }
            from.putExtra("per_request_code", requestCode);
            from.putStringArrayListExtra("per_request_content", new ArrayList<String>(permissions));
            targetActivity.startActivity(from);
            // Zero animation ids, so the host appears without a transition.
            targetActivity.overridePendingTransition(0, 0);

        } catch (Exception ex) {
            // On failure the builder's result is reported as false through notifyResult, and the
            // task is not run.
            Ut.common_exception("启动权限activity失败," + task.getName(), ex);
            PermissionRequest.notifyResult(false, builder);
        } catch (Throwable ex) {
            Ut.common_exception("启动权限activity失败，找不到activity" + task.getName(), ex);
            PermissionRequest.notifyResult(false, builder);
        }
    }

    /**
     * 启动申请权限的原因说明对话框
     */
    private void showRationaleDialog(DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        if (activity == null) {
            return;
        }

        // 按名称查找对话框样式
        int resId = activity.getResources().getIdentifier("Base.V7.Theme.AppCompat.Light.Dialog", "style", activity.getPackageName());
        if (resId == -1) {
            return;
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity, resId);
        builder.setTitle(getRationaleTitle());
        // Back presses and outside taps do not close it, so the user leaves only through one of
        // the two buttons.
        builder.setCancelable(false);
        builder.setMessage(getRationaleMessage());
        builder.setPositiveButton(getPositiveText(), okListener);
        builder.setNegativeButton(getNegativeText(), cancelListener);
        builder.show();
    }

    /**
     * 更具Intent的requestCode 申请权限
     */
    private void requestPermissionsFromIntent(Intent intent, int requestCode) {
        if (intent == null || activity == null) {
            // Ending here still runs the caller's task, so the flow never stays open with nothing
            // to ask.
            finishRequest();
            return;
        }

        try {
            ArrayList<String> permissions = intent.getStringArrayListExtra("per_request_content");
            //permissions 可能为空，所以要判断一下
            if (permissions == null || permissions.size() == 0) {
                finishRequest();
                return;
            }
            Ut.common_i("Start request permissions...");
            String[] permissionArray = permissions.toArray(new String[permissions.size()]);
            // The system answers through the host's onRequestPermissionsResult with this same
            // code, which onPermissionsResult routes.
            PermissionUtils.requestFromSystem(activity, permissionArray, requestCode);
        } catch (Exception ex) {
            ex.printStackTrace();
            finishRequest();
        }
    }


    /**
     * 处理权限申请结果
     */
    private void handleRequestResult(String[] permissions, int[] grantResults) {
        // Merges each result into the builder, then decides: nothing denied, or every denied
        // permission also forever-denied, ends the flow; otherwise a skipSystemDialog builder gets
        // its own settings prompt or the built-in rationale dialog, and any other builder ends the
        // flow.
        if (permissions == null || activity == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults != null) {
                // grantResults is read at the same index as permissions, since the system returns
                // the two arrays in matching order.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    builder.deniedPermissions.add(permission);
                } else {
                    //如果已同意 则放入到已同意的，同时从拒绝列表移除
                    builder.grantedPermissions.add(permission);
                    builder.deniedPermissions.remove(permission);
                }
            }
        }

        if (builder.deniedPermissions.size() > 0) {

            // Only the counts are compared: denied {CAMERA, STORAGE} with forever-denied {STORAGE}
            // gives 2 vs 1 and shows the prompt, while denied {STORAGE} with forever-denied
            // {STORAGE} ends the flow.
            if (builder.deniedPermissions.size() == builder.foreverDeniedPermissions.size()) {
                // 都是 永久拒绝的，直接就回调了
                finishRequest();

            } else {
                if (builder.skipSystemDialog) {
                    //支持 弹窗
                    if (builder.settingsListener != null) {
                        Ut.common_i("Normal 回调显示引导跳转弹窗...:");
                        // The listener gets a copy of the denied set, so changes it makes do not
                        // reach the builder.
                        builder.settingsListener.show(positiveListener, negativeListener, new ArrayList<>(builder.deniedPermissions));
                    } else {
                        Ut.common_i("Normal 弹出默认Rational弹窗");
                        showRationaleDialog(positiveListener, negativeListener);
                    }
                } else {
                    //不支持弹窗的，直接回调结果，间接放弃权限
                    finishRequest();
                }
            }
        } else {
            finishRequest();
        }
    }


    /**
     * Opens the system app details page for this package. It returns false on any failure,
     * including a null activity, so the caller can end the flow instead of waiting for onResume.
     */
    final boolean openAppDetailsSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Used for request code 1002. Instead of reading grantResults, it queries the current grant
     * state of background location and records it in the builder before the flow ends.
     */
    private void handleBackgroundLocationResult() {
        if (activity == null) {
            return;
        }
        if (PermissionUtils.isGranted(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            Ut.common_i("ACCESS_BACKGROUND_LOCATION 权限已经同意...");
            //移除失败权限
            builder.deniedPermissions.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            //添加成功权限
            builder.grantedPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            finishRequest();
        } else {
            //权限失败申请
            Ut.common_i("权限二次申请失败");
            builder.deniedPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            finishRequest();
        }
    }

    /**
     * Falls back to a built-in message when the builder's text is empty; the three getters below
     * follow the same rule for the title and button texts.
     */
    private String getRationaleMessage() {
        if (!Ut.isStringEmpty(builder.rationaleMessage)) {
            return builder.rationaleMessage;
        } else {
            return "为保证游戏正常运行，请开启相应权限，否则可能会影响游戏的正常运行。";
        }
    }

    private String getRationaleTitle() {
        return Ut.isStringEmpty(builder.dialogTitle) ? "权限申请" : builder.dialogTitle;
    }

    private String getNegativeText() {
        return Ut.isStringEmpty(builder.negativeText) ? "取消" : builder.negativeText;
    }

    private String getPositiveText() {
        return Ut.isStringEmpty(builder.positiveText) ? "去设置" : builder.positiveText;
    }


    //---------------------------------- 生命周期回调--------------------------------------------------


    /**
     * 当Activity恢复时回调
     */
    public void onResume() {
        // Acts only after a visit to app details settings while permissions are still denied. The
        // flag is cleared first, so a later resume does not repeat the check. Example: denied {A,
        // B}, and the user enables A in settings; denied becomes {B}, granted gains A, and the
        // flow ends.
        if (waitingForSettings && builder.deniedPermissions != null && builder.deniedPermissions.size() > 0 && requestCode != -1) {
            waitingForSettings = false;
            Ut.common_i("##onResume before settings, denied permissions size: " + builder.deniedPermissions.size());
            // Move granted permissions from the denied list to the granted one
            List<String> grantedPermissions = new LinkedList<String>();
            for (String permission : builder.deniedPermissions) {
                if (PermissionUtils.isGranted(activity, permission)) {
                    grantedPermissions.add(permission);
                }
            }
            builder.deniedPermissions.removeAll(grantedPermissions);
            builder.grantedPermissions.addAll(grantedPermissions);
            Ut.common_i("##onResume after settings, denied permissions size: " + builder.deniedPermissions.size());
            finishRequest();
        }
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Ut.common_i("Hook request result, requestCode=" + requestCode);
        // These codes match the ones onCreate passed to requestFromSystem; other codes are ignored
        // here.
        if (requestCode == 1001) {
            // 普通权限申请结果
            handleRequestResult(permissions, grantResults);
        } else if (requestCode == 1002) {
            //这里是处理 二次申请
            handleBackgroundLocationResult();
        }
    }

    /**
     * For 1003 the install permission is checked directly rather than trusting resultCode. A grant
     * moves every requested permission to granted; a refusal marks them all denied. Every request
     * code ends the flow.
     */
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 1003) {
            if (PermissionUtils.canInstallPackages(activity)) {
                // 已同意
                builder.deniedPermissions.clear();
                builder.grantedPermissions.addAll(builder.permissions);
            } else {
                //不同意
                builder.deniedPermissions.addAll(builder.permissions);
            }
        }
        finishRequest();
    }

    /**
     * A saved state means the activity is being recreated, so the flow ends at once instead of
     * asking again. Otherwise the intent's code replaces the static requestCode and chooses the
     * action.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        if (savedInstanceState != null) {
            finishRequest();
        } else {
            Intent intent = activity.getIntent();
            int requestCode = intent.getIntExtra("per_request_code", -1);
            GrantHelper.requestCode = requestCode;
            switch (requestCode) {
                case 1002:
                case 1001:
                    //这里意味着需要弹出对话框
                    requestPermissionsFromIntent(activity.getIntent(), requestCode);
                    break;
                case 1003:
                    // 安装未知来源应用的授权
                    openUnknownSourcesSettings(activity);
                    break;
            }
        }
    }

    /**
     * A new intent for the running host asks again with the static request code and the new
     * intent's permission list.
     */
    public void onNewIntent(Intent intent) {
        requestPermissionsFromIntent(intent, requestCode);
    }

    /**
     * Nothing is saved; onCreate ends the flow whenever state is restored.
     */
    public void onSaveInstanceState(Bundle outState) {

    }

    public void onDestroy() {
        // Only the builder and activity are released; the task and request code stay set. A flow
        // started since (a new task) keeps its builder.
        if (task == flowTask) {
            builder = null;
        }
        activity = null;
    }

    // ---------------------- 关闭清理流程---------------------------------

    /**
     * 结束权限流程
     */
    public void finishRequest() {
        // Runs the task before finishing the activity; with no activity, only the task runs.
        if (task != null) {
            //执行任务
            task.execute();
        }

        if (activity != null) {
            activity.finish();
        }
    }
}
