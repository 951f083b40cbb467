/*
 * Handles background location on its own when the app targets Android 11 (API 30) or later. It
 * asks only when background location is in foreverDeniedPermissions, at least one foreground
 * location permission is held, and background location is not. In that case it shows the builder's
 * rationaleListener or a default AlertDialog. The positive button starts the 1002 request through
 * BackgroundRequestListener, and the negative button moves on through SkipClickListener. Every
 * other case calls execute() at once, and a null builder or activity ends the chain with clear().
 */
package com.welvaren.common.utils.tool.permission.core.task.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.StringUtils;
import com.welvaren.common.utils.tool.permission.PermissionGroup;
import com.welvaren.common.utils.tool.permission.PermissionUtils;
import com.welvaren.common.utils.tool.permission.core.PermissionRequest;
import com.welvaren.common.utils.tool.permission.core.task.BaseTask;
import com.welvaren.common.utils.tool.system.AppInfo;

import java.util.ArrayList;

/**
 * 用于处理android r版本后台定位单独申请的地方，targetSdk 30以下不需要管
 */
public class RequestBackgroundPermissionTask extends BaseTask {

    public RequestBackgroundPermissionTask(PermissionRequest.Builder request) {
        super(request);
    }

    @Override
    public void run(PermissionRequest.Builder request) {
        super.run(request);
        if (request != null && request.activity != null) {
            Activity activity = request.activity;

            int targetSdkVersion = AppInfo.getTargetSdkVersion(activity);
            // Build.VERSION_CODES.R is 30, so a target of 29 goes straight to execute() even when
            // background location is queued.
            if (targetSdkVersion >= Build.VERSION_CODES.R) {
                if (request.foreverDeniedPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    // 后台定位需要单独申请，只有前台定位权限至少有一个已通过时才申请后台定位
                    boolean gotFineLocation = PermissionUtils.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                    boolean gotCoarseLocation = PermissionUtils.isGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
                    // Either grant is enough: fine location denied but coarse granted still leads
                    // on to the background check.
                    if (gotFineLocation || gotCoarseLocation) {
                        // 至少有一个前台定位权限已通过
                        boolean gotBackLocation = PermissionUtils.isGranted(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                        if (!gotBackLocation) {
                            // 没有后台定位权限，那么就弹窗让用户去打开
                            // 弹出对话框
                            DialogInterface.OnClickListener positiveListener = new BackgroundRequestListener(this, request, activity, this);
                            DialogInterface.OnClickListener negativeListener = new SkipClickListener(this);
                            if (request.rationaleListener != null) {
                                // The custom listener gets a fresh copy of all of
                                // deniedPermissions, not only background location, so changes it
                                // makes to that list do not reach the builder.
                                request.rationaleListener.show(request.activity, positiveListener, negativeListener, new ArrayList<>(request.deniedPermissions));
                            } else {
                                showDialog(request, positiveListener, negativeListener);
                            }
                        } else {
                            // 后台定位也已经通过了
                            execute();
                        }
                    } else {
                        Ut.common_i("不需要进行单独的后台权限申请");
                        execute();
                    }
                } else {
                    Ut.common_i("不需要进行单独的后台权限申请");
                    execute();
                }
            } else {
                // targetSdk低于30不需要单独处理后台权限，直接继续
                execute();
            }
        } else {
            Ut.base_e("传入参数错误...");
            clear();
        }
    }

    /**
     * Builds the default dialog; each text falls back to a built-in string when the builder's
     * field is empty.
     */
    private void showDialog(PermissionRequest.Builder request, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(request.activity);
        String title = StringUtils.isEmpty(request.rationaleTitle) ? "权限申请" : request.rationaleTitle;
        StringBuilder messageBuilder = new StringBuilder();
        if (StringUtils.isEmpty(request.backgroundRationaleMessage)) {
            messageBuilder.append("为了保证您能正常游戏请同意使用以下功能")
                    .append(":")
                    .append("\n");

            // When no group matches background location, the message holds only the intro line.
            PermissionGroup group = PermissionGroup.ofPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (group != null) {
                messageBuilder.append(group.category)
                        .append(":")
                        .append(group.usage);
            }
        } else {
            messageBuilder.append(request.backgroundRationaleMessage);
        }
        // The positive label comes from settingMessage and the negative from settingButtonText,
        // the same fields RequestReasonTask uses.
        String positiveText = StringUtils.isEmpty(request.settingMessage) ? "同意" : request.settingMessage;
        String negativeText = StringUtils.isEmpty(request.settingButtonText) ? "拒绝" : request.settingButtonText;

        builder.setTitle(title);
        builder.setMessage(messageBuilder.toString());
        // Back or an outside touch does not close the dialog, so the chain resumes only from one
        // of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public String getName() {
        return "RequestBackgroundPermission";
    }
}
