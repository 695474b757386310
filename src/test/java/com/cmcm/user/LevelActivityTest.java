/*
 * Runs the level page end to end under Robolectric, against a local host whose handler for "/"
 * returns one application record. Before each test the host starts and a user is signed in through
 * the account manager; afterwards both are undone. The test starts the page through its static
 * start method and builds the activity from the captured intent. It then calls the page's
 * JavaScript bridge, builds the apply form from the next started intent, and drains the main
 * looper until the form has fetched and shown the record.
 */
package com.cmcm.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cm.common.http.LocalHost;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.anchor.level.AnchorApplyAct;
import com.cmcm.user.anchor.level.ApplyInfoView;
import com.cmcm.util.JsInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed-in user's level page, opened as the me page opens it, loads the web host's level
 * page; a broadcaster's apply link on it opens the apply form, which the host's earlier
 * application fills.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {
    /**
     * One body serves every request under "/", so the status request the test checks for gets the
     * same name and video URL that the form's assertions read back.
     */
    private final LocalHost host = new LocalHost(404).answer("/", uri -> "{\"status\":200,\"data\":{\"full_name\":\"Anna Lee\",\"email\":\"anna@example.org\","
            + "\"phone\":\"5550100\",\"t_video_url\":\"http://v.example.org/1\"}}");

    @Before
    public void startServer() throws Exception {
        host.start();
        // A signed-in account is set up for every test, and logout in teardown clears it so later
        // tests start as guests.
        AccountInfo me = new AccountInfo();
        me.uid = "2002";
        me.nickname = "anna";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void stopServer() {
        host.stop();
        AccountManager.getInstance().logout();
    }

    /**
     * Each round sleeps 100 ms so background network work can finish, then runs everything posted
     * to the main looper; idle(20) gives about two seconds.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theLevelPageLoadsAndItsApplyLinkOpensTheFilledForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LevelActivity.start(app);
        // The static start only hands an intent to the application, and the shadow records it; the
        // activity itself has to be built from that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class, intent).setup().get();
        assertEquals(LevelActivity.levelUrl, shadowOf(level.webView).getLastLoadedUrl());

        ((JsInterface) shadowOf(level.webView).getJavascriptInterface("android")).openApplyVAnchorPage();
        idle(2);
        // The started intent is read after idling, because the bridge's work may be posted to the
        // main thread.
        Intent apply = shadowOf(level).getNextStartedActivity();
        AnchorApplyAct form = Robolectric.buildActivity(AnchorApplyAct.class, apply).setup().get();
        idle(20);
        assertTrue(host.askedFor("/anchor/gettvstatus"));
        assertEquals("Anna Lee", ((ApplyInfoView) form.findViewById(R.id.view_apply_info)).getName());
        assertEquals("http://v.example.org/1", ((EditText) form.findViewById(R.id.edit_apply_video_url)).getText().toString());
    }
}
