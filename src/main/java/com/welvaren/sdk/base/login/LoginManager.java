/*
 * Singleton whose state changes only in onLoginResult, which replaces the current account and the
 * server list together. The getters never return null: they give "" or an empty list before any
 * login.
 */
package com.welvaren.sdk.base.login;

import com.welvaren.sdk.base.data.Account;

import java.util.ArrayList;

/**
 * 登录状态：当前登录账号与登录服务端返回的账号列表。
 * 登录服务端不在本库内，应答由调用方通过 onLoginResult 交给这里。
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private Account currentAccount;
    private ArrayList serverAccounts = new ArrayList();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * @param account        登录成功的账号
     * @param serverAccounts 服务端返回的账号列表
     */
    public void onLoginResult(Account account, ArrayList serverAccounts) {
        this.currentAccount = account;
        // The caller's list is kept by reference, so changes the caller makes to it later show up
        // here.
        this.serverAccounts = serverAccounts == null ? new ArrayList() : serverAccounts;
    }

    public ArrayList getServerAccounts() {
        return serverAccounts;
    }

    public String getCurrentUid() {
        // Returns "" when there is no account or no suid, for example before the first login.
        return currentAccount == null || currentAccount.suid == null ? "" : currentAccount.suid;
    }

    public String getCurrentUserName() {
        return currentAccount == null || currentAccount.name == null ? "" : currentAccount.name;
    }
}
