/*
 * Implementations get the activity to show in, the click listeners to call on the user's choice,
 * and the permissions involved.
 */
package com.welvaren.common.utils.tool.permission.listener;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

/**
 * 辩解提示对话框
 */
public interface RationaleDialog {

    void show(Activity activity, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, List permissions);
}
