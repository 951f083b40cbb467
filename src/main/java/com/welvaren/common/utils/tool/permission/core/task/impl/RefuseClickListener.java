package com.welvaren.common.utils.tool.permission.core.task.impl;

import android.content.DialogInterface;

import com.welvaren.common.utils.Ut;

/**
 * Refusing clears the task, which reports the failure once and drops the chain so no later task
 * runs.
 */
class RefuseClickListener implements DialogInterface.OnClickListener {
    final RequestReasonTask owner;

    RefuseClickListener(RequestReasonTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Ut.common_i("点击了拒绝");
        // 点击拒绝后直接回调，clear() 报告一次失败结果
        owner.clear();
    }
}
