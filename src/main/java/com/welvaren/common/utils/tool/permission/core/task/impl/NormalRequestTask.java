/*
 * Requests the permissions queued in rationalePermissions with request code 1001, passing itself
 * as the task. It uses the builder's requestHandler when one is set and GrantHelper otherwise.
 * run() does not advance the chain after starting the request, and a null builder or activity ends
 * it with clear().
 */
package com.welvaren.common.utils.tool.permission.core.task.impl;

import android.app.Activity;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.permission.core.PermissionRequest;
import com.welvaren.common.utils.tool.permission.core.activity.GrantHelper;
import com.welvaren.common.utils.tool.permission.core.task.BaseTask;

/**
 * 直接请求权限的地方
 */
public class NormalRequestTask extends BaseTask {

    public NormalRequestTask(PermissionRequest.Builder request) {
        super(request);
    }

    @Override
    public void run(PermissionRequest.Builder request) {
        super.run(request);
        if (request != null) {
            Activity activity = request.activity;
            if (activity == null) {
                Ut.common_e("请求权限参数非参,activity为空，任务名：" + getName());
                clear();
                return;
            }

            // 1001：普通权限请求的请求码
            if (request.requestHandler != null) {
                // Only rationalePermissions are sent here, so background location moved to
                // foreverDeniedPermissions by CheckPermissionTask is left for the 1002 request.
                request.requestHandler.handle(activity, 1001, this, request.rationalePermissions, request);
            } else {
                GrantHelper.startGrantActivity(activity, null, 1001, this, request.rationalePermissions, request);
            }
        } else {
            Ut.base_e("传入参数错误");
            clear();
        }
    }

    @Override
    public String getName() {
        return "NormalRequestTask";
    }
}
