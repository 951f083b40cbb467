/*
 * Host activity for one permission request flow. It creates a GrantHelper in onCreate and hands
 * every lifecycle and result callback to it. The helper reads the request code and the permission
 * list from the launching intent, then either asks the system or opens a settings page, and
 * finishes this activity when the flow ends. Each callback is forwarded only while the helper is
 * non-null.
 */
package com.welvaren.common.utils.tool.permission.core.activity;

import android.content.Intent;
import android.os.Bundle;

public class FNGrantActivity extends BasePermissionActivity {

    GrantHelper helper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (helper != null) {
            helper.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building the helper here makes its flowTask capture whichever static task is current
        // now, so startGrantActivity must have set that task before this activity starts.
        helper = new GrantHelper();
        helper.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (helper != null) {
            helper.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper sends request code 1001 to normal result handling and 1002 to the background
        // location check, and ignores other codes.
        if (helper != null) {
            helper.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (helper != null) {
            helper.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (helper != null) {
            helper.onSaveInstanceState(outState);
        }
    }
}
