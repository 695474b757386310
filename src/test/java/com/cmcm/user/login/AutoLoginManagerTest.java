/*
 * Tests AutoLoginManager's visitor sign-in in three cases: from a visitor answer saved in
 * ConfigManager, from a device-login answer that lacks the user's counts, and end to end from the
 * visitor entry on the login screen. The account, session, login check and the manager's
 * loginResult are process-wide singletons, so the @After method clears each of them. Where a
 * server is needed, a LocalHost is started inside the test and stopped in finally. The waits sleep
 * 100 ms and idle the main looper until the result appears.
 */
package com.cmcm.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.LocalHost;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.login.model.LoginCheckHelper;
import com.cmcm.user.login.view.activity.LoginMainAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginManagerTest {

    /**
     * Shape of the visitor answer: token and access_token sit in data, and the user sits under
     * data.user with user_info and count_info. The second test drops that wrapper and count_info.
     */
    private static final String VISITOR_REPLY = "{\"status\":200,\"data\":{\"token\":\"tok-1\",\"access_token\":\"acc-1\","
            + "\"user\":{\"user_info\":{\"uid\":\"1001\",\"nickname\":\"guest\"},"
            + "\"count_info\":{\"follower_count\":0,\"following_count\":0}}}}";

    /** The account is process-wide: later tests start signed out. */
    @After
    public void signOut() {
        AccountManager.getInstance().logout();
        LoginCheckHelper.getInstance().clear();
        // Empties the saved visitor answer, which the first test shows is enough to sign in
        // without a server.
        ConfigManager.setStringValue("visitor_login_info_raw", "");
        AutoLoginManager.getInstance().loginResult = null;
    }

    @Test
    public void savedVisitorAnswerLogsInWithItsSession() {
        ConfigManager.setStringValue("visitor_login_info_raw", VISITOR_REPLY);
        AutoLoginManager manager = new AutoLoginManager();
        // An array lets the anonymous callback hand back status and data, since the locals it
        // captures must be effectively final.
        final Object[] result = new Object[2];
        manager.callback = new AsyncActionCallback() {
            @Override
            public void onResult(int status, Object data) {
                result[0] = status;
                result[1] = data;
            }
        };

        // No LocalHost is started in this test, so the result comes from the saved answer.
        manager.onLogin(new AccountInfo());

        // Status 1 with an AccountInfo is the success result; its uid, type 301 and both tokens
        // come from VISITOR_REPLY.
        assertEquals(1, result[0]);
        assertTrue(result[1] instanceof AccountInfo);
        assertEquals("1001", ((AccountInfo) result[1]).uid);
        assertEquals(301, ((AccountInfo) result[1]).loginType.code);
        assertEquals("tok-1", SessionManager.getInstance().getToken());
        assertEquals("acc-1", LoginDataHelper.getInstance().getLoginInfo().accessToken);
    }

    /** A visitor answer whose data holds the user without its counts signs no one in: the login is told, not crashed. */
    @Test
    public void aVisitorAnswerWithoutCountsSignsNoOneIn() throws Exception {
        // Unlike VISITOR_REPLY, user_info sits directly in data and count_info is absent.
        LocalHost host = new LocalHost(404).answer("/sns/deviceLogin", uri -> "{\"status\":200,\"data\":{\"token\":\"tok-9\","
                + "\"user_info\":{\"uid\":\"9009\",\"nickname\":\"guest\"}}}").start();
        try {
            AutoLoginManager manager = new AutoLoginManager();
            final Object[] result = new Object[1];
            manager.callback = new AsyncActionCallback() {
                @Override
                public void onResult(int status, Object data) {
                    result[0] = status;
                }
            };

            manager.onLogin(new AccountInfo());
            // Waits up to 50 rounds of 100 ms, about 5 s, for the callback to fire.
            for (int i = 0; i < 50 && result[0] == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }

            assertTrue(host.askedFor("/sns/deviceLogin"));
            assertNotNull(result[0]);
            // Any reported status passes, as long as no login result was kept and nobody is signed
            // in.
            assertNull(manager.loginResult);
            assertFalse(AccountManager.getInstance().isLoggedIn());
        } finally {
            host.stop();
        }
    }

    /**
     * The login check offers the visitor entry (select mode 301): it shows on the login screen, and
     * a tap signs in a new visitor, of login type 301 whatever the server's reg_type.
     */
    @Test
    public void visitorEntrySignsInAVisitor() throws Exception {
        // The check allows select mode 301, while the device login reports reg_type 104; the test
        // expects login type 301 regardless.
        LocalHost host = new LocalHost(404)
                .answer("/sns/checkList", uri -> "{\"status\":200,\"data\":{\"showbig\":[104],\"selectmode\":[301],\"service_group\":\"{}\"}}")
                .answer("/sns/deviceLogin", uri -> "{\"status\":200,\"data\":{\"token\":\"tok-9\",\"pwd\":\"pw-9\","
                        + "\"user\":{\"user_info\":{\"uid\":\"9009\",\"nickname\":\"guest\",\"reg_type\":104},"
                        + "\"count_info\":{\"follower_count\":0,\"following_count\":0}}}}")
                .start();
        try {
            // Clears any result a previous test left in the singleton.
            AutoLoginManager.getInstance().loginResult = null;
            // The check result is awaited, for about 5 s at most, before the login screen opens,
            // whose visitor entry is checked below.
            LoginCheckHelper.getInstance().requestLoginKey();
            for (int i = 0; i < 50 && LoginCheckHelper.getInstance().checkResult == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            // A plain activity only serves to start LoginMainAct; the intent it records is then
            // built into the real screen.
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            LoginMainAct.start(home, 2, 2);
            Intent intent = shadowOf(home).getNextStartedActivity();
            LoginMainAct login = Robolectric.buildActivity(LoginMainAct.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            View entry = login.findViewById(R.id.img_close);
            assertEquals(View.VISIBLE, entry.getVisibility());
            // A non-zero size and a drawable show that the entry is laid out and drawn, not just
            // marked visible.
            assertTrue(entry.getWidth() > 0 && entry.getHeight() > 0);
            assertTrue(entry instanceof ImageView && ((ImageView) entry).getDrawable() != null);

            Thread.sleep(600);
            entry.performClick();
            // Waits up to 100 rounds, about 10 s, until the visitor is signed in.
            for (int i = 0; i < 100 && !AccountManager.getInstance().isLoggedIn(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }

            assertTrue(host.askedFor("/sns/deviceLogin"));
            assertEquals("9009", AccountManager.getInstance().getAccountId());
            assertEquals(301, AccountManager.getInstance().getCurrentInfo().loginType.code);
            assertEquals("tok-9", SessionManager.getInstance().getToken());
        } finally {
            host.stop();
        }
    }
}
