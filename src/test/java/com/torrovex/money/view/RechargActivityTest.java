/*
 * Drives RechargActivity the way the bag starts it, against a LocalHost that answers the commodity
 * list, the profile and the optional info. Each test builds a plain Activity, calls
 * startRechargeWithSource, takes the started intent from the shadow and builds RechargActivity
 * from it. It then idles in steps so the HTTP replies land. After each test the account is logged
 * out and the host stopped.
 */
package com.torrovex.money.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.DailyDiscountData;
import com.cmcm.user.login.presenter.ILoginRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The bag's recharge button opens the recharge page: it lists the server's commodities, and a
 * tap on one finds no store to pay in, so the page says payment is unavailable and no coins come.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargActivityTest {
    /**
     * Two priced commodities; the first one's moneydesc and gold are what the list's first row
     * must show. The profile's 310 gold is what the coins test expects to replace the stored
     * balance.
     */
    private final LocalHost host = new LocalHost(404).answer("/com/listsV2", uri -> "{\"status\":200,\"data\":{\"gold\":0,\"list\":["
            + "{\"product_id\":\"p1\",\"money\":\"499\",\"gold\":\"60\",\"moneydesc\":\"$4.99\"},"
            + "{\"product_id\":\"p2\",\"money\":\"999\",\"gold\":\"130\",\"moneydesc\":\"$9.99\"}]}}")
            .answer("/home/getprofile", uri -> "{\"status\":200,\"data\":{\"user\":{\"user_info\":{\"uid\":\"6006\","
                    + "\"nickname\":\"Flo\",\"gold\":310},\"count_info\":{\"follower_count\":1,\"following_count\":2}}}}")
            .answer("/user/optionalInfoV2", uri -> "{\"status\":200,\"data\":{}}");

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        AccountManager.getInstance().logout();
        host.stop();
    }

    /**
     * Alternates a 100 ms sleep with a main-looper idle, so answers arriving on other threads get
     * their main-thread callbacks run; idle(30) is about three seconds.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsTheProductsAndAPurchaseStaysUnpaid() throws Exception {
        Activity bag = Robolectric.buildActivity(Activity.class).setup().get();
        RechargActivity.startRechargeWithSource(bag, -1, 7, 901, null);
        Intent intent = shadowOf(bag).getNextStartedActivity();
        RechargActivity recharge = Robolectric.buildActivity(RechargActivity.class, intent).setup().get();
        idle(30);

        RechargeFragment page = (RechargeFragment) recharge.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = page.getView().findViewById(R.id.list_recharge_prod);
        assertEquals(2, page.commodityAdapter.getItemCount());
        // measure(0, 0) passes UNSPECIFIED specs; the 1000×2000 layout then makes the RecyclerView
        // create the child rows that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("$4.99", ((TextView) list.getChildAt(0).findViewById(R.id.recharge_value)).getText().toString());
        assertEquals("60", ((TextView) list.getChildAt(0).findViewById(R.id.recharge_coin)).getText().toString());

        // Balance read before the tap and compared after it, showing that the failed payment added
        // no coins.
        int gold = AccountManager.getInstance().getCurrentInfo().goldCount;
        list.getChildAt(0).performClick();
        idle(10);

        Dialog unavailable = ShadowDialog.getLatestDialog();
        assertTrue(unavailable.isShowing());
        assertEquals(recharge.getString(R.string.init_pay_failed_title),
                ((TextView) unavailable.findViewById(R.id.cash_title)).getText().toString());
        assertEquals(gold, AccountManager.getInstance().getCurrentInfo().goldCount);
    }

    /** The coins shown are the fetched profile's once the page has fetched it again (on resume, as after a purchase). */
    @Test
    public void theCoinsShowTheBalanceAfterTheProfileIsFetched() throws Exception {
        AccountInfo me = new AccountInfo();
        me.uid = "6006";
        // 250 differs from the server's 310, so the final assertion shows that the fetched profile
        // replaced the stored balance.
        me.goldCount = 250;
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
        Activity bag = Robolectric.buildActivity(Activity.class).setup().get();
        RechargActivity.startRechargeWithSource(bag, -1, 7, 901, null);
        RechargActivity recharge = Robolectric.buildActivity(RechargActivity.class, shadowOf(bag).getNextStartedActivity()).setup().get();
        idle(10);
        // the page fetches the profile again 1.5 s after it resumes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Idles again so the profile request's answer arrives and updates txt_coins.
        idle(10);
        assertEquals("310", ((TextView) recharge.findViewById(R.id.txt_coins)).getText().toString());
    }

    /** A held discount ends with an optional info (/user/optionalInfoV2, which the page asks as the home does) that has none: the page shows no discount banner. */
    @Test
    public void anOptionalInfoWithNoDailyDiscountEndsTheHeldOne() throws Exception {
        DailyDiscountData held = new DailyDiscountData();
        held.rechargeDiscount = 1;
        held.bannerUrlLarge = held.bannerUrlSmall = "http://127.0.0.1/discount.png";
        // Put into the shared optional info, so the banner's GONE state below can only come from
        // the fetched info clearing it.
        AccountManager.getInstance().getOptionalInfo().dailyDiscount = held;
        Activity bag = Robolectric.buildActivity(Activity.class).setup().get();
        RechargActivity.startRechargeWithSource(bag, -1, 7, 901, null);
        RechargActivity recharge = Robolectric.buildActivity(RechargActivity.class, shadowOf(bag).getNextStartedActivity()).setup().get();
        idle(30);
        // Confirming the request was made ties the hidden banner to its answer, whose data is {}
        // with no discount.
        assertTrue(host.askedFor("/user/optionalInfoV2"));
        assertEquals(View.GONE, recharge.findViewById(R.id.recharge_discount_banner).getVisibility());
    }
}
