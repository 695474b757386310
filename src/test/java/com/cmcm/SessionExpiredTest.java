/*
 * A LocalHost answers /bag/productlist with a JSON body whose status is 410, and every other path
 * with 404. Setup signs in a test account with uid 2002. The test opens MyBagActivity and then
 * polls the main looper until the screen starts another activity. It then checks the request that
 * was sent, the sign-out and the intent for the home screen. Teardown stops the host and signs
 * out, so no account carries over to later tests.
 */
package com.cmcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.bag.MyBagActivity;
import com.cmcm.user.login.presenter.ILoginRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's session callback (SessionCallbackImpl, set by the Application) posts the session
 * ahead of a request's own parameters, and a server answer that the token expired (410) signs the
 * user out and opens the home on the login.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiredTest {
    /**
     * The 410 is in the JSON body of an HTTP 200 reply; only the HTTP status of unmatched paths is
     * 404.
     */
    private final LocalHost host = new LocalHost(404).answer("/bag/productlist", uri -> "{\"status\":410}");

    @Before
    public void startServer() throws Exception {
        host.start();
        AccountInfo me = new AccountInfo();
        me.uid = "2002";
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void stopServer() {
        host.stop();
        AccountManager.getInstance().logout();
    }

    @Test
    public void anExpiredTokenSignsOutAndOpensTheLogin() throws Exception {
        MyBagActivity.startFromSource(RuntimeEnvironment.getApplication());
        // Robolectric records the start instead of launching, so the recorded intent is used to
        // build the activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MyBagActivity bag = Robolectric.buildActivity(MyBagActivity.class, intent).setup().get();
        // Up to 30 rounds of 100 ms, about 3 s: the sleep gives the network thread time and idle
        // runs what it posted. The loop ends early once the bag screen starts an activity.
        for (int i = 0; i < 30 && shadowOf(bag).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // LocalHost records the URI, a space and the body, so " tuid=2002&token=" shows the
        // session parameters leading the body.
        assertTrue(host.asked.stream().anyMatch(r -> r.startsWith("/bag/productlist?") && r.contains(" tuid=2002&token=")));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        Intent home = shadowOf(bag).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries the login intent as a parcelable extra, and the test expects its
        // flag to be 514.
        assertEquals(514, ((Intent) home.getParcelableExtra("login_intent")).getIntExtra("LOGIN_PARAM_FLAG", 0));
    }
}
