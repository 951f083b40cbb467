/*
 * Lets a caller take over issuing a request: it gets the activity, request code, current task,
 * permission set and shared builder.
 */
package com.welvaren.common.utils.tool.permission.listener;

import android.app.Activity;

import com.welvaren.common.utils.tool.permission.core.PermissionRequest;
import com.welvaren.common.utils.tool.permission.core.task.BaseTask;

import java.util.Set;

public interface RequestHandler {
    void handle(Activity activity, int requestCode, BaseTask baseTask, Set permissions, PermissionRequest.Builder builder);

}
