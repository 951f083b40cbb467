/*
 * Decides whether to explain denied permissions before they are requested. When
 * rationalePermissions is non-empty and forceRequest is set, it shows the builder's
 * rationaleListener or a default AlertDialog. Agree continues the chain and refuse ends it with
 * clear(); without forceRequest the chain continues straight away. When nothing needs explaining,
 * it ends if foreverDeniedPermissions is also empty and continues otherwise. The default dialog's
 * texts come from the builder, with built-in fallbacks.
 */
package com.welvaren.common.utils.tool.permission.core.task.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.permission.PermissionGroup;
import com.welvaren.common.utils.tool.permission.core.PermissionRequest;
import com.welvaren.common.utils.tool.permission.core.task.BaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于请求权限原因的任务，可以使用自定义的原因说明，也可以使用默认原因
 */
public class RequestReasonTask extends BaseTask {

    public RequestReasonTask(PermissionRequest.Builder request) {
        super(request);
    }

    /**
     * 1、如果有forceRequest，则进行原因说明
     * 2、如果有自定义原因监听，则交给自定义原因监听
     * 3、否则执行默认原因弹窗
     */
    @Override
    public void run(PermissionRequest.Builder request) {
        super.run(request);
        if (request != null && request.activity != null) {
            AgreeClickListener  agreeClickListener = new AgreeClickListener(this);
            // Refuse calls clear(), which reports failure when deniedPermissions is non-empty and
            // unlinks the next task.
            RefuseClickListener refuseClickListener = new RefuseClickListener(this);

            // The check uses rationalePermissions, so background location moved out by
            // CheckPermissionTask does not by itself trigger this dialog.
            if (!request.rationalePermissions.isEmpty()) {
                // 有拒绝权限
                if (request.forceRequest) {
                    if (request.rationaleListener != null) {
                        // The custom listener receives a copy of rationalePermissions, while the
                        // default message lists groups from deniedPermissions.
                        request.rationaleListener.show(request.activity, agreeClickListener, refuseClickListener, new ArrayList<>(request.rationalePermissions));
                        Ut.common_i("使用自定义dialog");
                    } else {
                        Ut.common_i("使用默认dialog");
                        showDialog(request, agreeClickListener, refuseClickListener);
                    }
                } else {
                    // 不强制请求，直接进入下一个任务
                    execute();
                }
            } else {
                // 没有需要说明原因的权限
                if (request.foreverDeniedPermissions.isEmpty()) {
                    // 没有永久拒绝权限，结束
                    clear();
                } else {
                    // 有需要单独处理的权限，走后台权限逻辑
                    execute();
                }
            }
        } else {
            Ut.base_e("传入参数错误...");
            clear();
        }
    }

    /**
     * 提供处理默认的dialog
     */
    protected void showDialog(PermissionRequest.Builder request, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Protected so a subclass can replace the default dialog; with setCancelable(false), back
        // or an outside touch does not close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(request.activity);
        String title = getTitle(request);
        String message = getMessage(request);
        String positiveText = getPositiveText(request);
        String negativeText = getNegativeText(request);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private String getTitle(PermissionRequest.Builder request) {
        String title = "权限申请";
        if (request != null && !Ut.isStringEmpty(request.rationaleTitle)) {
            title = request.rationaleTitle;
        }
        return title;
    }

    private String getMessage(PermissionRequest.Builder request) {
        String message;
        // A non-empty rationaleMessage replaces the whole generated text.
        if (request != null && !Ut.isStringEmpty(request.rationaleMessage)) {
            message = request.rationaleMessage;
        } else {
            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append("为了保证您能正常游戏请同意使用以下功能:")
                    .append("\n");

            // Lines are built from deniedPermissions, which can still hold background location
            // after it left rationalePermissions. Each group adds one line: a group with category
            // X and usage Y adds X:Y and a newline.
            List<PermissionGroup> permissionGroups = PermissionGroup.ofPermissions(request.deniedPermissions);
            if (permissionGroups != null && permissionGroups.size() > 0) {
                for (PermissionGroup p : permissionGroups) {
                    if (p != null) {
                        messageBuilder.append(p.category)
                                .append(":")
                                .append(p.usage)
                                .append("\n");
                    } else {
                        messageBuilder.append(p)
                                .append("\n");
                    }
                }
            }
            message = messageBuilder.toString();
        }
        return message;
    }

    private String getPositiveText(PermissionRequest.Builder request) {
        String positiveText = "同意";
        // An empty settingMessage keeps the default agree label.
        if (request != null && !Ut.isStringEmpty(request.settingMessage)) {
            positiveText = request.settingMessage;
        }

        return positiveText;
    }

    private String getNegativeText(PermissionRequest.Builder request) {
        String negativeText = "拒绝";
        // Likewise, settingButtonText labels the refuse button.
        if (request != null && !Ut.isStringEmpty(request.settingButtonText)) {
            negativeText = request.settingButtonText;
        }

        return negativeText;
    }

    @Override
    public String getName() {
        return "RequestReasonTask";
    }

}
