/*
 * Runnable that asks each PermissionHelper queued after a trip to the settings screen to recheck
 * its permissions, then empties the queue so each one is rechecked only once.
 */
package com.welvaren.sdk.base.permission;

import java.util.Iterator;

// 重新检查所有等待中的权限请求
final class PendingGrantFlusher implements Runnable {
    public void run() {
        if (PermissionHelper.pendingHelpers != null) {
            Iterator iterator = PermissionHelper.pendingHelpers.iterator();

            while (iterator.hasNext()) {
                PermissionHelper helper = (PermissionHelper) iterator.next();
                helper.recheckPermissions();
            }

            PermissionHelper.pendingHelpers.clear();
        }

    }
}
