/*
 * Receives the two click listeners to call on the user's choice, along with the permissions to
 * list.
 */
package com.welvaren.common.utils.tool.permission.listener;

import android.content.DialogInterface;

import java.util.List;

/**
 * 提示用户手动去权限设置页面开启权限
 */
public interface SettingsDialog {

    void show(DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, List permissions);

}
