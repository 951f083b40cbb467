/*
 * Builds the list of accounts offered for login by merging accounts from LoginManager's server
 * list with login records kept by LoginRecordStore, and writes each login back to that store.
 * Three lists built from stored records, plus the merged account list, are filled on first use and
 * kept in fields. Every write through saveAccount, updatePhone or removeAccount ends with
 * clearCaches, so the next read queries the database again. getAccounts does the merge: stored
 * records whose suid the server still lists get the server's data, records the server no longer
 * lists are deleted, and server accounts with no record are added after them.
 */
package com.welvaren.sdk.base.loginrecord;

import android.text.TextUtils;

import com.welvaren.common.utils.tool.StringUtils;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.data.Account;
import com.welvaren.sdk.base.login.LoginConfig;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.store.AccountExtraStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 登录数据分发
 *
 */
public class AccountManager {

	/**
	 * Accounts built from every stored row, across all client ids; null means not yet loaded.
	 */
	private List historyCache;    // cache
	/**
	 * Accounts for the current client id only, newest login first; an empty list counts as not
	 * loaded and is rebuilt.
	 */
	private List recordCache;     // cache
	/**
	 * At most two accounts of the current client id, highest login count first; read by isRecent.
	 */
	private List recentCache;
	/**
	 * Merged result of getAccounts; rebuilt whenever it is null or empty.
	 */
	private ArrayList accounts;
	
	private AccountManager() { 
		
	}
	
	/**
	 * The single AccountManager is created when this enum is first initialized, which happens on
	 * the first call to getInstance.
	 */
	private enum Holder {
		INSTANCE;
		
		private AccountManager manager = new AccountManager();
		public AccountManager getManager() {
			return manager;
		}
	}
	
	public static AccountManager getInstance() {
		return Holder.INSTANCE.getManager();
	}
	
	/**
	 * 在List中查找账号
	 */
	private Account findAccountIn(String uid, List accountList) {
		// A null or empty uid returns null without scanning; otherwise the first account in list
		// order whose suid matches is returned.
		if (TextUtils.isEmpty(uid))
			return null;
		
		if (accountList != null && accountList.size() > 0) {
			Iterator iterator = accountList.iterator();
			while (iterator.hasNext()) {
				Account account = (Account) iterator.next();
				if (uid.equals(account.suid)) {
					return account;
				}
			}
		}
		return null;
	}
	
	/**
	 * 在list中是否包含account
	 */
	private boolean containsAccount(Account account, List accountList) {
		if (accountList == null || account == null) {
			return false;
		}
		
		if (accountList.size() > 0) {
			Iterator iterator = accountList.iterator();
			while (iterator.hasNext()) {
				Account item = (Account) iterator.next();
				if (item.suid.equals(account.suid)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	private List loadRecords() {
		// An empty cached list is treated like null, so when no rows exist each call queries the
		// store again.
		if (recordCache == null || recordCache.size() == 0) {
			List rs = LoginRecordStore.getInstance().getRecordsByLoginTime();
			List records = new ArrayList();
			if (rs != null && rs.size() > 0) {
				Iterator iterator = rs.iterator();
				while (iterator.hasNext()) {
					LoginRecord r = (LoginRecord) iterator.next();
					Account account = new Account();
					account.suid = r.suid;
					account.loginCount = r.loginCount;
					account.loginTime = r.loginTime;
					account.phone = r.phone;
					records.add(account);
				}
			}
			recordCache = records;
		}
		return recordCache;
	}
	
	private List loadRecentRecords() {
		// Unlike recordCache, an empty list stays cached until clearCaches runs.
		if (recentCache == null) {
			List records = LoginRecordStore.getInstance().getRecordsByLoginCount();
			List r = new ArrayList();
			if (records != null && records.size() > 0) {
				Iterator iterator = records.iterator();
				while (iterator.hasNext()) {
					LoginRecord rd = (LoginRecord) iterator.next();
					Account account = new Account();
					account.suid = rd.suid;
					account.loginCount = rd.loginCount;
					account.loginTime = rd.loginTime;
					account.phone = rd.phone;
					// Only the first two rows in the store's order are kept. For example, counts
					// 5, 3, 3, 1 keep the 5 and whichever 3 has the newer login time, because the
					// store orders ties that way.
					if (r.size() < 2) {
						r.add(account);
					}
				}
			}
			recentCache = r;
		}
		return recentCache;
	}

	/**
	 * 查找最新的phone
	 */
	private String findPhone(String suid) {
		
		// Searches rows from every client id and returns the first non-empty phone for the suid,
		// in the order getAllRecords returns rows; returns "" when there is none.
		List history = loadHistory();
		if (history == null || history.size() <= 0)
			return "";
		
		Iterator iterator = history.iterator();
		while (iterator.hasNext()) {
			Account account = (Account) iterator.next();
			if (account.suid.equals(suid) && !TextUtils.isEmpty(account.phone)) {
				return account.phone;
			}
		}
		return "";
	}
	
	/**
	 * 查询所有登录历史
	 */
	private List loadHistory() {
		if (historyCache == null) {
			List rs = LoginRecordStore.getInstance().getAllRecords();
			List records = new ArrayList(); 
			if (rs != null && rs.size() > 0) {
				Iterator iterator = rs.iterator();
				while (iterator.hasNext()) {
					LoginRecord r = (LoginRecord) iterator.next();
					Account account = new Account();
					account.suid = r.suid;
					account.phone = r.phone;
					// Count and time are copied only from rows of the current client id. Rows from
					// other clients add suid and phone and leave count and time as a new Account
					// has them.
					if (r.clientId.equals(WelvarenSDK.getClientId())) {
						account.loginCount = r.loginCount;
						account.loginTime = r.loginTime;
					}
					records.add(account);
				}
			}
			historyCache = records;
		}
		return historyCache;
	}
	
	/**
	 * 清除缓存
	 */
	private void clearCaches() {
		
		// Each list is cleared before its field is nulled, so a list a caller still holds from an
		// earlier getAccounts call is emptied as well.
		if (historyCache != null) {
			historyCache.clear();
			historyCache = null;
		}
		
		if (recordCache != null) {
			recordCache.clear();
			recordCache = null;
		}
		
		if (accounts != null) {
			accounts.clear();
			accounts = null;
		}
		
		if (recentCache != null) {
			recentCache.clear();
			recentCache = null;
		}
	}
	
	private boolean needsVerification(String phone) {
		if (!StringUtils.isEmpty(phone)) {
			// Verification is needed only for a non-empty phone, and then only if either
			// LoginConfig flag is on.
			return LoginConfig.isVerifyEnabled() || LoginConfig.isPhoneVerifyEnabled();
		}
		return false;
	}
	
	public Account findAccountBySuffix(String suffix) {
		ArrayList accountList = getAccounts();
		
		if (accountList != null && accountList.size() > 0) {
			Iterator iterator = accountList.iterator();
			while (iterator.hasNext()) {
				Account account = (Account) iterator.next();
				// Matches when the given text ends with the account name. For example,
				// "user_alice" matches an account named "alice". The first match in getAccounts
				// order wins, and calling this may trigger the full merge.
				if (suffix.endsWith(account.name)) {
					return account;
				}
			}
		}
		return null;
	}
	
	public void saveAccount(Account account) {
		
		// Looks only among the current client's records to choose between updating a row and
		// inserting one.
		Account existAccount = findAccountIn(account.suid, loadRecords());
		LoginRecord record = new LoginRecord();
		record.clientId = WelvarenSDK.getClientId();
		record.suid = account.suid;
		record.loginTime = System.currentTimeMillis();
		if (existAccount != null && account.suid.equals(existAccount.suid)) {
			// A stored count of 4 becomes 5. The store sets login_time and client_id itself, so
			// record.loginTime is not what gets written.
			record.loginCount = existAccount.loginCount + 1;
			record.phone = TextUtils.isEmpty(account.phone) ? existAccount.phone : account.phone;  //有就更新无就保留原来的
			LoginRecordStore.getInstance().updateRecord(record);
		} else {
			record.loginCount = 1;
			record.phone = account.phone;
			LoginRecordStore.getInstance().insertRecord(record);
		}
		
		// Clearing here makes the next getAccounts and isRecent reflect the new count, time and
		// phone.
		clearCaches();
	}

	public void updatePhone(String suid, String phone) {
		LoginRecordStore.getInstance().updatePhone(suid, phone);
		clearCaches();
	}

	/**
	 * 返回可用的账号列表
	 */
	public ArrayList getAccounts() {
		
		// An empty merge result is not kept, so every later call redoes the merge and queries the
		// server list again.
		if (accounts == null || accounts.size() == 0) {
			accounts = new ArrayList();
			//加载服务端返回的账号
			ArrayList servicePrimaryAccounts = LoginManager.getInstance().getServerAccounts();
			//加载本地登录记录存储的账号
			List records = loadRecords();
			//遍历records, 在servicePrimaryAccounts查询是否存在并取其值, 不存在则删除
			if (records != null && records.size() > 0) {
				Iterator iterator = records.iterator();
				while (iterator.hasNext()) {
					Account account = (Account) iterator.next();
					Account serverAccount = findAccountIn(account.suid, servicePrimaryAccounts);
					// Matched records keep their login-time order at the front of accounts and
					// take name, type, nickname and token from the server account.
					if (serverAccount != null && account.suid.equals(serverAccount.suid)) {
						account.name = serverAccount.name;
						account.loginType = serverAccount.loginType;
						account.nickname = serverAccount.nickname;
						account.token = serverAccount.token;
						account.extra = AccountExtraStore.getInstance().getExtra(account.suid);
						account.needVerify = needsVerification(account.phone);
						accounts.add(account);
					}else {
						//删除记录
						LoginRecordStore.getInstance().deleteRecord(account.suid);
					}
				}
			}
			//遍历servicePrimaryAccounts, 查看accounts是否包含该账号
			if (servicePrimaryAccounts != null && servicePrimaryAccounts.size() > 0) {
				Iterator iterator = servicePrimaryAccounts.iterator();
				while (iterator.hasNext()) {
					Account account = (Account) iterator.next();
					// Server accounts with no stored record are added after the matched ones, in
					// server order, with a phone taken from any stored row.
					if (!containsAccount(account, accounts)) {
						account.phone = findPhone(account.suid);
						account.needVerify = needsVerification(account.phone);
						accounts.add(account);
					}
				}
			}
		}

		// Fills recentCache now, so isRecent can use it without another query.
		loadRecentRecords();
		
		return accounts;
	}
	
	public boolean isRecent(String suid) {
		// Only the first call builds the list; the later calls in this method reuse recentCache.
		if (loadRecentRecords() == null || loadRecentRecords().size() <= 0) {
			return false;
		}
		
		Iterator iterator = loadRecentRecords().iterator();
		while (iterator.hasNext()) {
			Account account = (Account) iterator.next();
			if (account.suid.equals(suid)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 通过uid返回账号
	 */
	public Account getAccount(String uid) {
		// Goes through getAccounts, so it can trigger the merge and its record deletions.
		return findAccountIn(uid, getAccounts());
	}
	
	public void removeAccount(String uid) {
		// Deletes rows with this suid for all client ids, then drops every cache.
		LoginRecordStore.getInstance().deleteRecord(uid);
		clearCaches();
	}
}
