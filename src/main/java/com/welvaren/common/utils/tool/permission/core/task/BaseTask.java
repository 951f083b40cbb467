/*
 * Base for one step of a permission request chain: each task keeps the shared request builder and
 * a link to the next task. execute() runs the next task or, when none is linked, reports the
 * result; clear() reports and then drops both references.
 */
package com.welvaren.common.utils.tool.permission.core.task;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.permission.core.PermissionRequest;

public abstract class BaseTask implements PermissionTask {
    private PermissionRequest.Builder request;

    public PermissionTask nextTask;

    public BaseTask(PermissionRequest.Builder request) {
        this.request = request;
    }

    @Override
    public void run(PermissionRequest.Builder request) {
        Ut.common_i("执行" + getName() + "任务");
    }

    private void dispatchResult() {
        if (request != null && request.callback != null) {
            if (request.deniedPermissions.size() == 0) {
                PermissionRequest.notifyResult(true, request);
            } else {
                PermissionRequest.notifyResult(false, request);
            }
        }
    }

    public void clear() {
        dispatchResult();

        request = null;
        nextTask = null;
    }

    public void execute() {
        if (nextTask != null) {
            Ut.base_i("执行" + nextTask.getName() + "任务");
            // Passes the builder stored at construction, not the one given to run().
            nextTask.run(request);
        } else {
            dispatchResult();
        }
    }
}
