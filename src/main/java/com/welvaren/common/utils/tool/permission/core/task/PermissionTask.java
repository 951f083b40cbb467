/*
 * One chain step: run() takes the shared request builder, and getName() names it in logs.
 */
package com.welvaren.common.utils.tool.permission.core.task;

import com.welvaren.common.utils.tool.permission.core.PermissionRequest;

/**
 * 权限请求逻辑过程的一环
 */
public interface PermissionTask {
    void run(PermissionRequest.Builder request);

    String getName();
}
