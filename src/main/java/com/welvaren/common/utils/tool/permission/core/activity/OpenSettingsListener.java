/*
 * Positive dialog button: it opens the app details page and sets the waiting flag so onResume
 * rechecks denied permissions; if the page fails to open, the flow ends.
 */
package com.welvaren.common.utils.tool.permission.core.activity;

import android.content.DialogInterface;

class OpenSettingsListener implements DialogInterface.OnClickListener {

    final GrantHelper helper;

    OpenSettingsListener(GrantHelper grantHelper) {
        this.helper = grantHelper;
    }

    //确认跳转去设置
    @Override
    public void onClick(DialogInterface dialog, int which) {
        GrantHelper.waitingForSettings = helper.openAppDetailsSettings(this.helper.activity);
        if (!GrantHelper.waitingForSettings) {
            this.helper.finishRequest();
        }
    }

}
