/*
 * Checks that updateAccount persists the account: a profile reply parsed with login type 104 is
 * saved, then a second AccountManager is made through its private constructor by reflection, as a
 * fresh app start would make it, and its current account must hold the same uid, login type,
 * phone, version, video count and invite flag.
 */
package com.cmcm.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private static final String PROFILE_REPLY = "{\"status\":200,\"data\":{\"user\":{\"user_info\":{"
            + "\"uid\":\"2002\",\"nickname\":\"anna\",\"reg_type\":104,\"mobile\":\"5550100\","
            + "\"ver\":\"7\",\"deeplink_invite\":1},"
            + "\"count_info\":{\"follower_count\":3,\"following_count\":4,\"video_count\":9}}}}";

    /** The manager is process-wide: later tests start signed out. */
    @After
    public void signOut() {
        // Logs out after each test so the saved account doesn't reach the next.
        AccountManager.getInstance().logout();
    }

    /** A signed-in account is saved on update and read back when the app starts again. */
    @Test
    public void signedInAccountSurvivesARestart() throws Exception {
        AccountInfo info = AccountInfo.parseFromJson(PROFILE_REPLY, 2);
        AccountManager.getInstance().updateAccount(info);

        // A new instance can only know the account by loading what was saved, not from the
        // singleton's memory.
        Constructor<AccountManager> start = AccountManager.class.getDeclaredConstructor();
        start.setAccessible(true);
        AccountInfo restored = start.newInstance().getCurrentInfo();

        assertEquals("2002", restored.uid);
        assertEquals(104, restored.loginType.code);
        assertEquals("5550100", restored.phone);
        assertEquals("7", restored.version);
        // The reply's video_count of 9 is read into liveCount.
        assertEquals(9, restored.liveCount);
        assertTrue(restored.deeplinkInvite);
    }
}
