/*
 * Checks the VIP page under Robolectric against a local host that answers /user/vipstate with the
 * vipState string each test sets. A test signs in a user with or without daily coins and opens the
 * page the way openVip does, through VipActivity.start. After a fixed wait of about two seconds,
 * it checks the header, the claim layout and the isVip the reply left on the current account. The
 * claim test also taps the button and reads the latest toast.
 */
package com.cmcm.user.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The VIP page as the me page opens it (openVip: start) asks the host for the user's VIP state and
 * shows it: a user who is no VIP sees the VIP header, a VIP with the day's coins waiting gets the
 * claim button, whose failed claim says so.
 */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    /**
     * Read by the answer lambda when the request comes in, so each test sets it before calling
     * openVip.
     */
    private String vipState;
    /**
     * Only the VIP state is answered; the claim test expects its /user/getDailyCoin request to
     * fail.
     */
    private final LocalHost host = new LocalHost(404).answer("/user/vipstate", uri -> vipState);

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    /**
     * The nickname set here is what a VIP's header is expected to show, and hasDailyCoin 1 is the
     * case where the claim layout is expected to be visible.
     */
    private static void signIn(int hasDailyCoin) {
        AccountInfo me = new AccountInfo();
        me.uid = "3003";
        me.nickname = "Vee";
        me.hasDailyCoin = hasDailyCoin;
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
    }

    /**
     * start is called with the application context, so the started intent is read from the
     * application's shadow and the page is built from it.
     */
    private VipActivity openVip() throws InterruptedException {
        VipActivity.start(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        idle(20);
        return vip;
    }

    /**
     * Sleeps and drains the main looper for a fixed number of rounds (20 rounds gives about 2 s)
     * instead of waiting on a condition, so the host's reply has that long to arrive.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aUserWhoIsNoVipSeesTheVipHeader() throws Exception {
        signIn(0);
        vipState = "{\"code\":0,\"data\":{\"status\":0,\"products\":[{\"product_id\":\"vip_m\",\"price\":\"$9.99\"}]}}";
        VipActivity vip = openVip();

        assertTrue(host.askedFor("/user/vipstate"));
        assertEquals(vip.getString(R.string.vip_live_me_vip),
                ((TextView) vip.findViewById(R.id.vip_nickname)).getText().toString());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_big_coin).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.vip_get_daily_gold_layout).getVisibility());
        // Status 0 in the reply is expected to end up as isVip 0 on the current account.
        assertEquals(0, AccountManager.getInstance().getCurrentInfo().isVip);
    }

    @Test
    public void aVipClaimsTheDaysCoinsAndAFailedClaimSaysSo() throws Exception {
        signIn(1);
        vipState = "{\"code\":0,\"data\":{\"status\":1}}";
        VipActivity vip = openVip();

        assertEquals(1, AccountManager.getInstance().getCurrentInfo().isVip);
        assertEquals("Vee", ((TextView) vip.findViewById(R.id.vip_nickname)).getText().toString());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_get_daily_gold_layout).getVisibility());

        // The tap sends the claim, and idle then gives the failed reply time to raise the toast.
        vip.findViewById(R.id.vip_get_daily_gold_button).performClick();
        idle(20);

        assertTrue(host.askedFor("/user/getDailyCoin"));
        assertEquals(vip.getString(R.string.operate_failed), ShadowToast.getTextOfLatestToast());
    }
}
