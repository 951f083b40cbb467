/*
 * Receives the final outcome with granted and denied permission lists.
 */
package com.welvaren.common.utils.tool.permission.listener;

import java.util.List;

public interface PermissionCallback {

   void onResult(boolean result, List grantedPermissions, List deniedPermissions);
}
