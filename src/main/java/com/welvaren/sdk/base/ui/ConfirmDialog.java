/*
 * AlertDialog with fixed OK and cancel buttons that forward to onPositiveClick and
 * onNegativeClick; subclasses override those, and the base versions only dismiss.
 */
package com.welvaren.sdk.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认/取消两个按钮的对话框，点击后关闭
 */
public class ConfirmDialog extends AlertDialog {

	public ConfirmDialog(Context context) {
		super(context);
		// Neither the back key nor an outside touch closes it, which leaves the two buttons as the
		// only way out.
		setCancelable(false);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onPositiveClick();
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onNegativeClick();
			}
		});
	}

	public void onPositiveClick() {
		dismiss();
	}

	public void onNegativeClick() {
		dismiss();
	}
}
