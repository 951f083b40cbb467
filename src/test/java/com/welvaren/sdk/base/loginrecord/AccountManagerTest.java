/*
 * Tests how AccountManager merges locally saved login records with the server's account list held
 * by LoginManager. signIn passes LoginManager a current account and a list built by server(),
 * whose fields are derived from the suid. login() builds a bare local record with only a suid and
 * phone, sleeping first so each save falls in a later millisecond. The tests check list order,
 * login counts, field merging, phones saved under different client ids, verification flags and
 * extras.
 */
package com.welvaren.sdk.base.loginrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.data.Account;
import com.welvaren.sdk.base.login.LoginConfig;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.store.AccountExtraStore;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This singleton is shared across tests, so setUp clears its cached lists.
     */
    private final AccountManager manager = AccountManager.getInstance();

    private static Account server(String suid) {
        Account account = new Account();
        account.suid = suid;
        account.name = "name_" + suid;
        account.loginType = "phone";
        account.nickname = "nick_" + suid;
        account.token = "token_" + suid;
        return account;
    }

    private static Account login(String suid, String phone) throws InterruptedException {
        // Consecutive saves would otherwise share a millisecond, and the newest-first order
        // asserted below depends on distinct times.
        Thread.sleep(3);
        Account account = new Account();
        account.suid = suid;
        account.phone = phone;
        return account;
    }

    private void signIn(String current, String... listed) {
        ArrayList accounts = new ArrayList();
        for (String suid : listed) {
            accounts.add(server(suid));
        }
        LoginManager.getInstance().onLoginResult(server(current), accounts);
    }

    private static String suids(ArrayList accounts) {
        StringBuilder sb = new StringBuilder();
        for (Object o : accounts) {
            sb.append(((Account) o).suid).append(' ');
        }
        return sb.toString().trim();
    }

    @Before
    public void setUp() {
        // Every test starts under client-1; phonesAndVerification switches to client-2 and back.
        WelvarenSDK.init(app, "client-1");
        // each test has a new database: drop the lists an earlier test left cached
        manager.removeAccount("");
    }

    @After
    public void tearDown() {
        // These flags are static, so they are reset to keep one test's settings from carrying into
        // the next.
        LoginConfig.setVerifyEnabled(false);
        LoginConfig.setPhoneVerifyEnabled(false);
    }

    @Test
    public void recordsMergeWithTheServerList() throws Exception {
        // The current account is A, and the server list holds A, B, C and E.
        signIn("A", "A", "B", "C", "E");
        assertEquals("A", LoginManager.getInstance().getCurrentUid());
        assertEquals("name_A", LoginManager.getInstance().getCurrentUserName());
        // The saves run A, E, D, A, B; D is not on the server list.
        manager.saveAccount(login("A", null));
        manager.saveAccount(login("E", null));
        manager.saveAccount(login("D", null));
        manager.saveAccount(login("A", null));
        manager.saveAccount(login("B", null));

        ArrayList accounts = manager.getAccounts();
        // Saved accounts come newest first: B (last), then A (its second save), then E. C, never
        // saved, follows in server order, and D is left out.
        assertEquals("B A E C", suids(accounts));
        Account a = (Account) accounts.get(1);
        // A was saved twice, so its count is 2, and its name, type, nickname and token come from
        // the server entry.
        assertEquals(2, a.loginCount);
        assertEquals("name_A", a.name);
        assertEquals("phone", a.loginType);
        assertEquals("nick_A", a.nickname);
        assertEquals("token_A", a.token);
        assertEquals(0, ((Account) accounts.get(3)).loginCount);
        // D's record is removed from the store, leaving the three records for A, E and B.
        assertEquals("D is deleted", 3, LoginRecordStore.getInstance().getAllRecords().size());

        assertEquals("nick_E", manager.getAccount("E").nickname);
        assertNull(manager.getAccount("D"));
        // A and B, the two latest saves, count as recent; E, saved earlier, and C, never saved, do
        // not.
        assertTrue(manager.isRecent("A"));
        assertTrue(manager.isRecent("B"));
        assertFalse(manager.isRecent("E"));
        assertFalse(manager.isRecent("C"));
        // "user@name_B" ends with B's name, and that is enough to find B.
        assertEquals("B", manager.findAccountBySuffix("user@name_B").suid);
        assertNull(manager.findAccountBySuffix("nobody"));

        manager.removeAccount("B");
        // B keeps its place from the server list and now falls among the unsaved accounts after A
        // and E, in server order before C, with a count of 0.
        assertEquals("A E B C", suids(manager.getAccounts()));
        assertEquals(0, manager.getAccount("B").loginCount);
        // ShadowCloseGuard collects resources that were never closed; none may name a cursor.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse("cursors are closed", open.getMessage().contains("Cursor"));
        }
    }

    @Test
    public void phonesAndVerification() throws Exception {
        signIn("A", "A", "B", "C");
        WelvarenSDK.init(app, "client-2");
        // C is saved under client-2 only.
        manager.saveAccount(login("C", "13900139000"));
        WelvarenSDK.init(app, "client-1");
        manager.saveAccount(login("A", null));
        manager.saveAccount(login("B", "13700137000"));
        manager.updatePhone("A", "13800138000");

        assertEquals("13800138000", manager.getAccount("A").phone);
        // C's phone saved under client-2 is still visible under client-1, while C's count here
        // stays 0.
        assertEquals("13900139000", manager.getAccount("C").phone);
        assertEquals(0, manager.getAccount("C").loginCount);
        // With phone verification off, a stored phone does not set needVerify.
        assertFalse(manager.getAccount("A").needVerify);

        LoginConfig.setPhoneVerifyEnabled(true);
        manager.saveAccount(login("B", ""));
        // Saving B with an empty phone keeps the phone stored earlier.
        assertEquals("13700137000", manager.getAccount("B").phone);
        assertTrue(manager.getAccount("A").needVerify);
        // With phone verification on, A and C, both with stored phones, need verification.
        assertTrue(manager.getAccount("C").needVerify);

        LoginConfig.setPhoneVerifyEnabled(false);
        LoginConfig.setVerifyEnabled(true);
        manager.updatePhone("A", "");
        assertFalse(manager.getAccount("A").needVerify);
        // With only general verification on, A shows no need after its phone is set to empty,
        // while B does.
        assertTrue(manager.getAccount("B").needVerify);
    }

    @Test
    public void extraReachesTheAccount() throws Exception {
        signIn("A", "A", "B");
        // An extra stored under a suid before the save shows up on that account.
        AccountExtraStore.getInstance().putExtra("A", "{\"vip\":3}");
        manager.saveAccount(login("A", null));
        manager.saveAccount(login("B", null));
        assertEquals("{\"vip\":3}", manager.getAccount("A").extra);
        // An account with no stored extra gets an empty string, not null.
        assertEquals("", manager.getAccount("B").extra);
        // B was saved last, so it comes first.
        assertEquals(Arrays.asList("B", "A"), Arrays.asList(suids(manager.getAccounts()).split(" ")));
    }
}
