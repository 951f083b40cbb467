/*
 * Runs ExampleActivity through its permission flow. The user accepts the rationale, the grant
 * activity the example launched is started, and a granted system result is delivered. The test
 * then prints the saved accounts and checks the permission and config fields. The shadow grant is
 * set before the result so the library's state check agrees with it.
 */
package com.welvaren.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.welvaren.common.utils.tool.permission.core.activity.FNGrantActivity;
import com.welvaren.sdk.base.data.Account;
import com.welvaren.sdk.base.loginrecord.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the example activity; the user agrees to the rationale and grants in the system dialog. */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    @Test
    public void runExample() {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        // onCreate has already shown the rationale for the storage permission, so the latest
        // dialog is that one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent request = shadowOf(example).getNextStartedActivity();
        // Building the grant activity from the queued intent makes it issue the system request.
        FNGrantActivity grant = Robolectric.buildActivity(FNGrantActivity.class, request).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // 1001 is the request code the library uses for its first system request.
        grant.onRequestPermissionsResult(1001, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling delivers any posted callbacks before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The accounts are only printed here; nothing about them is asserted.
        for (Object o : AccountManager.getInstance().getAccounts()) {
            Account account = (Account) o;
            System.out.println("account: " + account.suid + " " + account.name + " phone=" + account.phone
                    + " logins=" + account.loginCount);
        }
        System.out.println("permission: " + example.permissionResult);
        System.out.println("config: " + example.config);
        assertEquals("granted", example.permissionResult);
        // The config callback gave code 0 and msg "ok" and echoed back the channel set through
        // setEnvConfig.
        assertEquals("code=0 msg=ok channel=example", example.config);
    }
}
