/*
 * Confirm dialog for permissions that were denied. Choosing the negative button makes the owner
 * report failure. Choosing the positive button either requests the same permissions again through
 * GrantManager with the same callback or, when the owner says they can no longer be requested,
 * opens the app's system details settings page. In that case it queues the owner in pendingHelpers
 * so PendingGrantFlusher can have it recheck later.
 */
package com.welvaren.sdk.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvaren.sdk.base.ui.ConfirmDialog;
import com.welvaren.sdk.grant.GrantManager;

import java.util.ArrayList;

class PermissionRequestDialog extends ConfirmDialog {

	final PermissionHelper owner;
	final Activity activity;
	final ArrayList permissions;
	final PermissionHelper.GrantListener callback;

	PermissionRequestDialog(PermissionHelper owner, Context context,
			Activity activity, ArrayList permissions, PermissionHelper.GrantListener callback) {
		super(context);
		this.owner = owner;
		this.activity = activity;
		this.permissions = permissions;
		this.callback = callback;
	}

	@Override
	public void onNegativeClick() {
		super.onNegativeClick();
		owner.notifyFail();
	}

	@Override
	public void onPositiveClick() {
		super.onPositiveClick();

		if (owner.canRequestAgain(activity, permissions)) {
			// GrantManager takes an array, so the list is copied into a String[] of the same size.
			String[] arr = (String[]) permissions.toArray(new String[0]);
			GrantManager.getInstance()
					.checkPermissions(activity, arr, callback);
		} else {
			// 无法再次申请时跳转到应用详情设置页
			try {
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.fromParts("package", activity.getPackageName(),
						null));
				activity.startActivity(intent);
				// The owner is recorded and queued only after startActivity returned; if opening
				// settings throws, the owner reports failure instead.
				owner.settingsPermissions.addAll(permissions);
				owner.settingsActivity = activity;
				// The shared queue is created on first use, and PendingGrantFlusher skips it while
				// it is null.
				if (PermissionHelper.pendingHelpers == null) {
					PermissionHelper.pendingHelpers = new ArrayList();
				}

				PermissionHelper.pendingHelpers.add(owner);
			} catch (Exception e) {
				e.printStackTrace();
				owner.notifyFail();
			}
		}
	}

}
