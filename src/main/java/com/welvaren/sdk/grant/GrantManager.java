/*
 * Singleton that requests permissions through Ut.checkPermission and turns its single result into
 * one GrantListener callback per requested permission.
 */
package com.welvaren.sdk.grant;

import android.app.Activity;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.permission.listener.PermissionCallback;
import com.welvaren.sdk.base.permission.PermissionHelper;

import java.util.List;

/**
 * 通过工具库的权限流程申请权限，并按权限逐个回调结果
 */
public class GrantManager {

	private static final GrantManager instance = new GrantManager();

	private GrantManager() {
	}

	public static GrantManager getInstance() {
		return instance;
	}

	public void checkPermissions(Activity activity, final String[] permissions,
			final PermissionHelper.GrantListener listener) {
		Ut.checkPermission(activity, new PermissionCallback() {
			@Override
			public void onResult(boolean result, List grantedPermissions, List deniedPermissions) {
				// Walks the requested permissions in order, not the result lists, so each
				// permission gets exactly one callback and granted wins over denied. For example,
				// [A, B] with granted [A] and denied [] gives onGranted(A) and then
				// onGrantNoSupport(B). The overall result flag is not used.
				for (String permission : permissions) {
					if (grantedPermissions.contains(permission)) {
						listener.onGranted(permission);
					} else if (deniedPermissions.contains(permission)) {
						listener.onGrantDeny(permission);
					} else {
						listener.onGrantNoSupport(permission);
					}
				}
			}
		}, permissions);
	}
}
