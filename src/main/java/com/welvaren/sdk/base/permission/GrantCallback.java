/*
 * Collects the per-permission results of one request for its PermissionHelper. Each callback
 * removes the permission from the owner's remainingPermissions. When that collection is empty, the
 * owner reports success if nothing was denied; otherwise it shows the denied-permissions dialog,
 * passing this same callback so a retry reports into the same collections.
 */
package com.welvaren.sdk.base.permission;

import android.app.Activity;

class GrantCallback extends PermissionHelper.GrantListener {

	final PermissionHelper owner;
	final Activity activity;

	GrantCallback(PermissionHelper owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	public void onGranted(String perm) {
		 owner.remainingPermissions.remove(perm);
	     if(owner.remainingPermissions.size() == 0) {
	            if(owner.deniedPermissions.size() == 0) {
	               owner.notifySuccess();
	            } else {
	               owner.showDeniedDialog(activity, owner.deniedPermissions, this);
	            }
	        }
	}

	public void onGrantDeny(String perm) {
		 // The denial is recorded before the removal, so the final check sees it.
		 owner.deniedPermissions.add(perm);
	     owner.remainingPermissions.remove(perm);
	     if(owner.remainingPermissions.size() == 0) {
	            if(owner.deniedPermissions.size() == 0) {
	               owner.notifySuccess();
	            } else {
	               owner.showDeniedDialog(activity, owner.deniedPermissions, this);
	            }
	        }
	}

	public void onGrantNoSupport(String perm) {
		 // An unsupported permission counts neither as granted nor as denied.
		 owner.remainingPermissions.remove(perm);
	        if(owner.remainingPermissions.size() == 0) {
	            if(owner.deniedPermissions.size() == 0) {
	               owner.notifySuccess();
	            } else {
	               owner.showDeniedDialog(activity, owner.deniedPermissions, this);
	            }
	        }
	}
}
