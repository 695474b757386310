/*
 * Runs the market and activity screens against a LocalHost that serves fixed JSON for products,
 * activities and buying. Before each test the host starts and a fixed account signs in; after it
 * the host stops and the account signs out. Screens are built with Robolectric from the intent
 * their start helpers hand the application, and idle() alternates sleeps with main-looper drains
 * so that network answers reach the views before the assertions. The coin list is laid out by hand
 * so that its rows exist as child views.
 */
package com.cmcm.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.http.LocalHost;
import com.cmcm.calvatra.Data.ClassifyUsHelper;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.torrovex.money.view.RechargActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The market as the me page opens it (openMarket: MarketActivity.start) shows the host's goods on
 * its coin mall page and a lottery tab; a buy that the host answers with too few coins leaves the
 * balance as it was and its result dialog leads to recharge. The me page's activity centre shows
 * the host's activities it knows as tabs; the activity page answers its caller OK when it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {
    /**
     * Only these three paths are answered, and the lottery page's request is not among them, which
     * is why the lottery tab shows network_err. The two products (types 3 and 17) give the two
     * mall rows. Of the two activities the test expects one tab. The buy's result 2 is what the
     * buy test expects to open the too-few-coins dialog.
     */
    private final LocalHost host = new LocalHost(404)
            .answer("/mall/getProducts", uri -> "{\"status\":200,\"data\":{\"list\":["
                    + "{\"id\":\"m1\",\"type\":3,\"name\":\"Crown\",\"gold\":500,\"old_gold\":800},"
                    + "{\"id\":\"m2\",\"type\":17,\"name\":\"Pack\",\"gold\":900,\"old_gold\":1000,"
                    + "\"display\":[{\"img\":\"\",\"num\":3}]}]}}")
            .answer("/activityCenter/getActivities", uri -> "{\"status\":200,\"data\":["
                    + "{\"id\":5,\"type\":1,\"primaryId\":\"51\",\"secondaryId\":\"7\",\"title\":\"Daily\"},"
                    + "{\"id\":6,\"type\":9,\"title\":\"Unknown\"}]}")
            .answer("/mall/buy", uri -> "{\"status\":200,\"data\":{\"result\":2}}");

    @Before
    public void startServer() throws Exception {
        // The host must be listening before any screen opens, or the first requests would miss it.
        host.start();
        AccountInfo me = new AccountInfo();
        me.uid = "3003";
        me.nickname = "Me";
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        // The buy test reads goldCount from this current account, so a signed-in account must
        // exist before the market opens.
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void stopServer() {
        host.stop();
        AccountManager.getInstance().logout();
    }

    /**
     * Each round sleeps 100 ms so that background requests can finish, then drains the main looper
     * so that their posted results reach the views; idle(20) waits at least 2 s in all.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MarketActivity openMarket() throws InterruptedException {
        // start is given the application, so the started intent is read from the application's
        // shadow.
        MarketActivity.start(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class, intent).setup().get();
        idle(20);
        return market;
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out; the fixed 1000 by
     * 3000 size is large enough to show both products as children 0 and 1.
     */
    private static RecyclerView laidOut(MarketActivity market) {
        RecyclerView list = market.findViewById(R.id.mall_coin_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    @Test
    public void showsTheGoodsOnTheCoinMallTab() throws Exception {
        MarketActivity market = openMarket();

        ViewPager pager = market.findViewById(R.id.marketViewPager);
        // Two pages: the coin mall and the lottery.
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView list = laidOut(market);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Crown", ((TextView) list.getChildAt(0).findViewById(R.id.mall_product_name)).getText().toString());
        assertEquals("500", ((TextView) list.getChildAt(0).findViewById(R.id.mall_product_gold)).getText().toString());
        assertEquals("Pack", ((TextView) list.getChildAt(1).findViewById(R.id.mall_gift_package_name)).getText().toString());
        // the words read light on the market's dark ground
        assertEquals(Color.WHITE, ((TextView) list.getChildAt(0).findViewById(R.id.mall_product_name)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) list.getChildAt(1).findViewById(R.id.mall_gift_package_name)).getCurrentTextColor());

        market.findViewById(R.id.market_tab_lottery).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, market.findViewById(R.id.market_tab_selected_lottery).getVisibility());
        // The host has no lottery: its page shows the network error.
        assertEquals(View.VISIBLE, market.findViewById(R.id.network_err).getVisibility());
    }

    @Test
    public void theActivityCentreShowsTheHostsActivitiesAsTabs() throws Exception {
        // The activity home is started through the application, so its intent is read there, and
        // tapping textActivity starts the load that the 20 idle rounds wait for.
        new ClassifyUsHelper(RuntimeEnvironment.getApplication(), 4).openActivityHome();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewActivityHomePage page = Robolectric.buildActivity(NewActivityHomePage.class, intent).setup().get();
        page.findViewById(R.id.textActivity).performClick();
        idle(20);

        assertEquals(View.VISIBLE, page.findViewById(R.id.tagActivity).getVisibility());
        ViewGroup tabs = page.findViewById(R.id.fra_horizontal_linearlayout);
        // The host lists two activities, but only the type 1 entry is expected to become a tab and
        // a page; finding daily_consumer_consumed shows that its page's content was inflated.
        assertEquals(1, tabs.getChildCount());
        assertEquals(1, ((ViewPager) page.findViewById(R.id.fra_activity_view_pager)).getAdapter().getCount());
        assertTrue(page.findViewById(R.id.daily_consumer_consumed) != null);
    }

    @Test
    public void theActivityPageClosedByItsBackButtonAnswersOk() throws Exception {
        // The controller is kept so the activity can be destroyed once the assertions are done.
        ActivityController<ActivityHomePage> controller = Robolectric.buildActivity(ActivityHomePage.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityHomePage.class)).setup();
        ActivityHomePage page = controller.get();
        idle(10);
        page.findViewById(com.aaalive.live.R.id.activity_top_back).performClick();

        // finish hands the caller the result that is set at that moment
        assertTrue(page.isFinishing());
        // The result code is read after the back tap, when finish has handed it to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        controller.destroy();
    }

    @Test
    public void aBuyWithTooFewCoinsStaysUnpaidAndLeadsToRecharge() throws Exception {
        MarketActivity market = openMarket();
        // The balance is read before the buy so it can be compared once the host has answered.
        int gold = AccountManager.getInstance().getCurrentInfo().goldCount;
        laidOut(market).getChildAt(0).performClick();
        // Tapping the first row, Crown, opens the confirm dialog, and its OK sends the buy
        // request.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.result_ok).performClick();
        idle(10);

        // host.asked records each request as its path followed by a space and the rest, so this
        // finds a buy that names m1, the tapped product.
        assertTrue(host.asked.stream().anyMatch(r -> r.startsWith("/mall/buy ") && r.contains("m1")));
        Dialog result = ShadowDialog.getLatestDialog();
        // The result must be a new dialog, not the confirm one left showing.
        assertTrue(result != confirm && result.isShowing());
        assertEquals(market.getString(R.string.market_buy_content_money),
                ((TextView) result.findViewById(R.id.result_content)).getText().toString());
        assertEquals(gold, AccountManager.getInstance().getCurrentInfo().goldCount);
        // OK on the too-few-coins dialog is expected to start RechargActivity from the market.
        result.findViewById(R.id.result_ok).performClick();
        assertEquals(RechargActivity.class.getName(),
                shadowOf(market).getNextStartedActivity().getComponent().getClassName());
    }
}
