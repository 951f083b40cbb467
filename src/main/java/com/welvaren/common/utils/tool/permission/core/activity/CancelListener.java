/*
 * Dialog button listener that ends the permission flow through its GrantHelper, which runs the
 * flow's task and closes the activity.
 */
package com.welvaren.common.utils.tool.permission.core.activity;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

    final GrantHelper helper;

    CancelListener(GrantHelper grantHelper) {
        this.helper = grantHelper;
    }

    // 取消去设置
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.helper.finishRequest();
    }
}
