/*
 * Three Robolectric tests open the web screen on the event page of the host that HostDefine gives,
 * then call the JavaScript bridge that the screen's WebView registers under the name "android", as
 * a page would. The first test checks that the title and the close come through the bridge. The
 * other two load an outside page into the same WebView and check that the same bridge object then
 * behaves differently, which ties each answer to the page loaded at the time of the call.
 */
package com.cmcm.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cmcm.http.check.HostDefine;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.util.JsInterface;
import com.torrovex.money.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** A page of the app's server, opened in the web screen, names the screen and closes it through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class ActivityActBridgeTest {
    @Test
    public void thePageSetsTheTitleAndClosesTheScreen() {
        // The url starts with HostDefine's host, so the screen opens on a page of the app's own
        // server.
        String url = HostDefine.getHost() + "/app/event/dist/index.html";
        ActivityAct act = Robolectric.buildActivity(ActivityAct.class,
                ActivityAct.createIntent(RuntimeEnvironment.getApplication(), url, false)).setup().get();
        // The test calls the bridge object directly, taken from the WebView's shadow by the name a
        // page script would use.
        JsInterface bridge = (JsInterface) shadowOf(act.webView).getJavascriptInterface("android");

        // The title is passed as Base64 of its UTF-8 bytes, and the shown title must be the
        // decoded text; idling the main looper first lets work that the bridge posted run.
        bridge.changeTitle(Base64.encode("Weekly stars".getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Weekly stars", ((TextView) act.findViewById(R.id.act_title_text)).getText().toString());
        // The screen must still be open here, so that the finish checked below can come only from
        // closePage.
        assertFalse(act.isFinishing());

        bridge.closePage("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }

    @Test
    public void onlyAPageOfTheAppsServerGetsTheSignedInUsersToken() {
        // A signed-in account with a uid, a login type and a token; the finally block logs it out
        // so later tests start without it.
        AccountInfo me = new AccountInfo();
        me.uid = "2002";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        SessionManager.getInstance().setToken("tok42");
        try {
            ActivityAct act = Robolectric.buildActivity(ActivityAct.class, ActivityAct.createIntent(
                    RuntimeEnvironment.getApplication(), HostDefine.getHost() + "/app/event/dist/index.html", false)).setup().get();
            JsInterface bridge = (JsInterface) shadowOf(act.webView).getJavascriptInterface("android");
            assertTrue(bridge.getUserInfo("").contains("tok42"));

            // The same bridge object stays in use, so only the page now loaded decides that the
            // token is left out of the answer.
            act.webView.loadUrl("http://pages.example.org/offer.html");
            assertFalse(bridge.getUserInfo("").contains("tok42"));
        } finally {
            AccountManager.getInstance().logout();
        }
    }

    @Test
    public void theAppMakesRequestsForAPageOfItsServerOnly() throws Exception {
        // The local host answers 200 and records each path it is asked for.
        LocalHost host = new LocalHost(200).start();
        try {
            ActivityAct act = Robolectric.buildActivity(ActivityAct.class, ActivityAct.createIntent(
                    RuntimeEnvironment.getApplication(), HostDefine.getHost() + "/app/event/dist/index.html", false)).setup().get();
            JsInterface bridge = (JsInterface) shadowOf(act.webView).getJavascriptInterface("android");
            // The outside page's request is made first and the app page's second, so by the time
            // /event/rank arrives the earlier request has had its chance to be sent.
            act.webView.loadUrl("http://pages.example.org/offer.html");
            bridge.getRequest("{\"url\":\"/offer/redeem\"}", "done");
            act.webView.loadUrl(HostDefine.getHost() + "/app/event/dist/index.html");
            bridge.getRequest("{\"url\":\"/event/rank\"}", "done");
            // Polls for at most 50 × 100 ms, about five seconds, for the allowed request to reach
            // the host.
            for (int i = 0; i < 50 && !host.askedFor("/event/rank"); i++) {
                Thread.sleep(100);
            }
            // An extra 300 ms so that a late /offer/redeem request would still be recorded before
            // the check.
            Thread.sleep(300);
            assertTrue(host.askedFor("/event/rank"));
            assertFalse(host.askedFor("/offer/redeem"));
        } finally {
            host.stop();
        }
    }
}
