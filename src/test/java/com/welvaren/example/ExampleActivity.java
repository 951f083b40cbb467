/*
 * Calls, in order, SDK init, a login handoff with a saved account, a permission request and a
 * config request, all from onCreate. The permission and config results land in two fields that a
 * test reads afterwards. onResume passes on to PermissionHelper.onResume so that a permission flow
 * which sent the user to settings rechecks on return.
 */
package com.welvaren.example;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.data.Account;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.loginrecord.AccountManager;
import com.welvaren.sdk.base.permission.PermissionHelper;
import com.welvaren.sdk.bridge.FNListenerProxy;
import com.welvaren.sdk.bridge.FNParams;
import com.welvaren.sdk.bridge.FNSdkBridge;

import java.util.ArrayList;

/**
 * Example: an app's activity using the library. It starts the SDK, keeps the login, asks for a
 * permission and reads the outer SDK's config.
 */
public class ExampleActivity extends Activity {

    /**
     * Holds "pending" until the listener sets "granted" or "denied"; config stays empty until its
     * callback runs.
     */
    String permissionResult = "pending";
    String config = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WelvarenSDK.init(this, "example-client");

        // The sign-in server's answer: the signed-in account and the server's account list.
        Account account = new Account();
        account.suid = "10001";
        account.name = "player_one";
        account.loginType = "phone";
        account.phone = "13800001234";
        ArrayList serverAccounts = new ArrayList();
        serverAccounts.add(account);
        // The current account and the server's list go to LoginManager, and saveAccount then
        // records the local login for the same suid.
        LoginManager.getInstance().onLoginResult(account, serverAccounts);
        AccountManager.getInstance().saveAccount(account);

        // The outcome arrives later, after the user answers the dialogs, so only the listener
        // writes the field.
        new PermissionHelper().requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionHelper.PermissionListener() {
                    @Override
                    public void onSuccess() {
                        permissionResult = "granted";
                    }

                    @Override
                    public void onFail() {
                        permissionResult = "denied";
                    }
                });

        // Set before requestConfig; the callback reads the same "channel" key back from its
        // params.
        FNSdkBridge.getInstance().setEnvConfig("channel", "example");
        FNSdkBridge.getInstance().requestConfig(this, new FNListenerProxy(new FNListenerProxy.Callback() {
            @Override
            public void onResult(int code, String msg, FNParams params) {
                config = "code=" + code + " msg=" + msg + " channel=" + params.getValue("channel");
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without this call, a flow waiting on a return from settings would never recheck.
        PermissionHelper.onResume();
    }
}
