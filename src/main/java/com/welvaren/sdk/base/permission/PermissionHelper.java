/*
 * requestPermissions saves the listener, adds the permissions to remainingPermissions and hands
 * them to GrantManager, whose per-permission results reach a GrantCallback bound to this helper
 * and the activity. showDeniedDialog restarts the queue with only the denied permissions, and
 * recheckPermissions tests settingsPermissions against settingsActivity. notifySuccess and
 * notifyFail post tasks to the main looper instead of calling the listener inline.
 */
package com.welvaren.sdk.base.permission;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.welvaren.common.utils.Ut;
import com.welvaren.sdk.grant.GrantManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * 权限申请助手：申请一组权限，被拒绝时弹窗说明并可再次申请或跳转设置页，
 * 最终通过 PermissionListener 回调一次成功或失败。
 * 宿主Activity需在 onResume 中调用 PermissionHelper.onResume()。
 */
public class PermissionHelper {

	/**
	 * One outcome per permission: granted, denied, or present in neither of GrantManager's result
	 * lists.
	 */
	public static abstract class GrantListener {
		public abstract void onGranted(String permission);

		public abstract void onGrantDeny(String permission);

		public abstract void onGrantNoSupport(String permission);
	}

	public interface PermissionListener {
		void onSuccess();

		void onFail();
	}

	static ArrayList pendingHelpers;

	ArrayList remainingPermissions = new ArrayList();
	ArrayList deniedPermissions = new ArrayList();
	ArrayList settingsPermissions = new ArrayList();
	Activity settingsActivity;
	PermissionListener listener;

	public void requestPermissions(Activity activity, String[] permissions, PermissionListener listener) {
		this.listener = listener;
		// Uses addAll rather than replacing, so a second call on the same helper adds to the
		// earlier permissions.
		remainingPermissions.addAll(Arrays.asList(permissions));
		GrantManager.getInstance().checkPermissions(activity, permissions, new GrantCallback(this, activity));
	}

	/** 宿主Activity onResume 时调用，复查从设置页返回的权限 */
	public static void onResume() {
		new PendingGrantFlusher().run();
	}

	void notifySuccess() {
		new Handler(Looper.getMainLooper()).post(new PermissionSuccessTask(this));
	}

	void notifyFail() {
		new Handler(Looper.getMainLooper()).post(new PermissionFailTask(this));
	}

	void showDeniedDialog(Activity activity, ArrayList denied, GrantListener callback) {
		// The copy keeps the dialog's list separate from the caller's, and the denied list starts
		// empty for the next round.
		ArrayList permissions = new ArrayList(denied);
		// 再次申请从被拒绝的权限开始
		remainingPermissions = new ArrayList(permissions);
		deniedPermissions = new ArrayList();
		PermissionRequestDialog dialog = new PermissionRequestDialog(this, activity, activity, permissions, callback);
		dialog.setTitle("权限申请");
		dialog.setMessage("以下权限被拒绝，需要开启后才能继续:\n" + permissions);
		dialog.show();
	}

	/**
	 * shouldShowRequestPermissionRationale is true after a plain denial and false once the user
	 * chose not to be asked again, so true here means the system can still prompt for at least one
	 * permission.
	 */
	boolean canRequestAgain(Activity activity, ArrayList permissions) {
		for (Object permission : permissions) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, (String) permission)) {
				return true;
			}
		}
		return false;
	}

	void recheckPermissions() {
		Iterator iterator = settingsPermissions.iterator();
		while (iterator.hasNext()) {
			// One missing permission fails the whole set; an empty list counts as success.
			if (!Ut.hasPermission(settingsActivity, (String) iterator.next())) {
				notifyFail();
				return;
			}
		}
		notifySuccess();
	}
}
