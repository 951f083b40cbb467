/*
 * Negative-button handler for the background-location dialog: a click calls execute(), so
 * declining does not stop the chain.
 */
package com.welvaren.common.utils.tool.permission.core.task.impl;

import android.content.DialogInterface;

class SkipClickListener implements DialogInterface.OnClickListener {
    final RequestBackgroundPermissionTask owner;

    SkipClickListener(RequestBackgroundPermissionTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 跳过后台权限申请
        owner.execute();
    }
}
