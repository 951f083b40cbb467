/*
 * Positive-button handler for the background-location dialog: a click starts a request with code
 * 1002 for the builder's foreverDeniedPermissions. It goes through the builder's requestHandler
 * when one is set and through GrantHelper otherwise.
 */
package com.welvaren.common.utils.tool.permission.core.task.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.welvaren.common.utils.tool.permission.core.PermissionRequest;
import com.welvaren.common.utils.tool.permission.core.activity.GrantHelper;
import com.welvaren.common.utils.tool.permission.core.task.BaseTask;

class BackgroundRequestListener implements DialogInterface.OnClickListener {
    final RequestBackgroundPermissionTask owner;

    BackgroundRequestListener(RequestBackgroundPermissionTask owner, PermissionRequest.Builder request, Activity activity, BaseTask task) {
        this.owner = owner;
        this.request = request;
        this.activity = activity;
        this.task = task;
    }

    final PermissionRequest.Builder request;
    final Activity activity;
    final BaseTask task;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 启动后台定位权限申请，1002为后台权限请求的请求码
        if (request.requestHandler != null) {
            // RequestBackgroundPermissionTask passes itself as both owner and task, so the request
            // receives that task.
            request.requestHandler.handle(activity, 1002, task, request.foreverDeniedPermissions, request);
        } else {
            GrantHelper.startGrantActivity(activity, null, 1002, task, request.foreverDeniedPermissions, request);
        }
    }
}
