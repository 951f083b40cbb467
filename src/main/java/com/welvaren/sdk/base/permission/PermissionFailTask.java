/*
 * Reports a failed permission-check event for the current user, then calls the owner's listener
 * onFail and clears the listener, so running it again reports the event but does not call the
 * listener.
 */
package com.welvaren.sdk.base.permission;

import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.report.EventReporter;

class PermissionFailTask implements Runnable {

	final PermissionHelper owner;

	PermissionFailTask(PermissionHelper owner) {
		this.owner = owner;
	}

	public void run() {
		EventReporter.getInstance().reportEvent(LoginManager.getInstance().getCurrentUid(),
				LoginManager.getInstance().getCurrentUserName(), EventReporter.Event.CHENCKPERMISSION, EventReporter.Result.FAIL, "");
		if (owner.listener != null) {
			owner.listener.onFail();
			owner.listener = null;
		}

	}

}
