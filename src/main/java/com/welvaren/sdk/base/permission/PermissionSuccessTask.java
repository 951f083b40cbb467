/*
 * Reports a successful permission-check event for the current user, then calls the owner's
 * listener onSuccess and clears the listener, so running it again reports the event but does not
 * call the listener.
 */
package com.welvaren.sdk.base.permission;

import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.report.EventReporter;

class PermissionSuccessTask implements Runnable {

	final PermissionHelper owner;

	PermissionSuccessTask(PermissionHelper owner) {
		this.owner = owner;
	}

	public void run() {
		EventReporter.getInstance().reportEvent(LoginManager.getInstance().getCurrentUid(),
				LoginManager.getInstance().getCurrentUserName(), EventReporter.Event.CHENCKPERMISSION, EventReporter.Result.SUCC, "");
		if (owner.listener != null) {
			owner.listener.onSuccess();
			owner.listener = null;
		}
	}

}
