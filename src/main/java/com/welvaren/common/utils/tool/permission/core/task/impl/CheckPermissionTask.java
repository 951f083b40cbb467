/*
 * First step of a request: sorts each non-blank requested permission into the builder's granted or
 * denied list, then ends the chain or hands on. clear() reports at once in four cases: the granted
 * count matches the requested count, the list is empty, runtime requests are not possible, or the
 * activity is null. Otherwise each denied permission is also queued in rationalePermissions and
 * execute() moves to the next task. On Android 11 and later, background location is moved from
 * that queue into foreverDeniedPermissions.
 */
package com.welvaren.common.utils.tool.permission.core.task.impl;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.StringUtils;
import com.welvaren.common.utils.tool.permission.PermissionUtils;
import com.welvaren.common.utils.tool.permission.core.PermissionRequest;
import com.welvaren.common.utils.tool.permission.core.task.BaseTask;
import com.welvaren.common.utils.tool.system.AppInfo;

/**
 * 用于权限检查，先检查权限有没有处在允许的状态，如果不是，就一律进行请求，而不在这里请求原因
 */
public class CheckPermissionTask extends BaseTask {

    public CheckPermissionTask(PermissionRequest.Builder request) {
        super(request);
    }

    @Override
    public void run(PermissionRequest.Builder request) {
        super.run(request);
        if (request != null && request.activity != null) {
            final Activity activity = request.activity;
            boolean canRuntime = PermissionUtils.canRequestRuntime(activity);
            if (canRuntime) {
                checkPermissions(activity, request);
            } else {
                // Nothing is added to deniedPermissions on this path, so clear() reports success
                // unless that list already had entries.
                clear();
            }
        } else {
            Ut.common_e("传入activity为空：" + getName());
            clear();
        }
    }

    /**
     * 检查权限，看有没有处在允许的状态，如果不是，就一律进行请求
     */
    private void checkPermissions(Activity activity, PermissionRequest.Builder request) {
        if (request.permissions.size() > 0) {
            for (String permission : request.permissions) {
                // Blank names are skipped but still counted in permissions. Starting from empty
                // lists, CAMERA plus one blank entry with CAMERA granted compares 1 against 2 and
                // goes on to execute().
                if (!StringUtils.isEmpty(permission)) {
                    boolean granted = PermissionUtils.isGranted(activity, permission);
                    if (granted) {
                        // 已经授权
                        request.grantedPermissions.add(permission);
                    } else {
                        // 权限被拒绝
                        request.deniedPermissions.add(permission);
                        request.rationalePermissions.add(permission);
                    }
                }
            }

            if (request.grantedPermissions.size() == request.permissions.size()) {
                // 所有权限都通过了
                clear();
            } else {
                if (AppInfo.getTargetSdkVersion(activity) >= Build.VERSION_CODES.R
                        && AppInfo.getSdkVersion() >= Build.VERSION_CODES.R
                        && request.rationalePermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    // 目标sdk和当前sdk版本都不低于30，后台定位权限需要单独申请
                    request.rationalePermissions.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    // Its entry stays in deniedPermissions.
                    request.foreverDeniedPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }
                execute();
            }
        } else {
            // 没有需要检查的权限，结束
            clear();
        }
    }

    @Override
    public String getName() {
        return "checkPermissionTask";
    }
}
