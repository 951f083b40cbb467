/*
 * Singleton that keeps one extra string per account in the preferences file SP_NAME, keyed by suid
 * and reached through WelvarenSDK's context, so WelvarenSDK.init must run before either call.
 */
package com.welvaren.sdk.base.login.store;

import com.welvaren.common.utils.Ut;
import com.welvaren.sdk.WelvarenSDK;

/**
 * 账号附加信息，保存在工具库的参数存储中
 */
public class AccountExtraStore {

    private static final String SP_NAME = "welvaren_account_extra";
    private static final AccountExtraStore instance = new AccountExtraStore();

    private AccountExtraStore() {
    }

    public static AccountExtraStore getInstance() {
        return instance;
    }

    public String getExtra(String suid) {
        return Ut.getStringParam(WelvarenSDK.getContext(), suid, SP_NAME, "");
    }

    public void putExtra(String suid, String extra) {
        Ut.setStringParam(WelvarenSDK.getContext(), suid, SP_NAME, extra);
    }
}
