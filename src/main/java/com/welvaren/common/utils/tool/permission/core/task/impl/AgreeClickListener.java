/*
 * Agree-button handler for the RequestReasonTask dialog: a click calls execute() on the owner, so
 * the next linked task runs or the result is reported.
 */
package com.welvaren.common.utils.tool.permission.core.task.impl;

import android.content.DialogInterface;

import com.welvaren.common.utils.Ut;

class AgreeClickListener implements DialogInterface.OnClickListener {
    final RequestReasonTask owner;

    AgreeClickListener(RequestReasonTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Ut.common_i("点击了同意");
        // 点击同意后执行下一个任务
        owner.execute();
    }
}
