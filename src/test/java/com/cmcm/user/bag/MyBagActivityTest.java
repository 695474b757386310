/*
 * Runs the bag activity against a local server whose product-list answer each test sets in a field
 * before opening the bag. Setup starts the server and signs in a type-301 account with uid 2002.
 * openBag launches the bag the way startFromSource does, builds the activity from the recorded
 * intent and waits for its loading view to go. The tests then read the menu, the product list and,
 * for the first-recharge pack, the dialog shown after its action.
 */
package com.cmcm.user.bag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.FirstRechargeInfo;
import com.cmcm.user.login.presenter.ILoginRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The bag as the me page opens it (openBag: startFromSource) asks the host for the user's
 * products: a failed answer leaves its menu with an empty list, a listed gift shows under the
 * gift menu, and the first-recharge pack's use finds no store to pay in: it stays in the bag and
 * no coins come.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBagActivityTest {
    /**
     * The lambda below reads this field at each request, so a test that assigns it before openBag
     * changes the answer. Status 500 is the default that the first test relies on.
     */
    private String productList = "{\"status\":500}";
    private final LocalHost host = new LocalHost(404).answer("/bag/productlist", uri -> productList);

    @Before
    public void startServer() throws Exception {
        host.start();
        // A signed-in account supplies the request's uid, which the first test checks as uid=2002.
        AccountInfo me = new AccountInfo();
        me.uid = "2002";
        me.nickname = "Me";
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void stopServer() {
        host.stop();
    }

    /**
     * Waits at most 30 rounds of 100 ms, about 3 s, while the loading view is visible, running
     * main-looper work each round. It returns the activity even if loading has not ended, so the
     * callers' asserts catch that case.
     */
    private MyBagActivity openBag() throws InterruptedException {
        MyBagActivity.startFromSource(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MyBagActivity bag = Robolectric.buildActivity(MyBagActivity.class, intent).setup().get();
        for (int i = 0; i < 30 && bag.findViewById(R.id.mybag_loading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return bag;
    }

    @Test
    public void aFailedAnswerShowsTheMenuAndAnEmptyBag() throws Exception {
        MyBagActivity bag = openBag();

        assertTrue(host.asked.stream().anyMatch(r -> r.startsWith("/bag/productlist?") && r.contains("uid=2002")));
        assertEquals(View.GONE, bag.findViewById(R.id.mybag_loading).getVisibility());
        // The menu keeps its 12 entries even when the product answer failed.
        assertEquals(12, ((RecyclerView) bag.findViewById(R.id.mybag_menu)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, bag.findViewById(R.id.mybag_empty).getVisibility());
        assertEquals(View.GONE, bag.findViewById(R.id.mybag_recycler_view).getVisibility());
    }

    @Test
    public void aListedGiftShowsUnderTheGiftMenu() throws Exception {
        productList = "{\"status\":200,\"data\":{\"list\":[{\"id\":\"b1\",\"goods_id\":11,\"type\":0,"
                + "\"name\":\"Rose\",\"count\":3,\"remain_time\":-1}]}}";
        MyBagActivity bag = openBag();

        RecyclerView list = bag.findViewById(R.id.mybag_recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, bag.findViewById(R.id.mybag_empty).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rose", bag.bagAdapter.products.get(0).name);
    }

    @Test
    public void theFirstRechargePackFindsNoStoreAndStaysUnpaid() throws Exception {
        productList = "{\"status\":200,\"data\":{\"list\":[{\"id\":\"p1\",\"goods_id\":8020,\"type\":5,"
                + "\"name\":\"First pack\",\"count\":1,\"remain_time\":-1}]}}";
        // The account holds first-recharge info with the item id fr_pack before the bag opens.
        AccountManager.getInstance().getOptionalInfo().updateFirstRecharge(FirstRechargeInfo.parse(
                new JSONObject("{\"firstRecharge\":1,\"firstItemid\":\"fr_pack\"}")));
        // The coin count before the tap, compared at the end to show that no coins were added.
        int gold = AccountManager.getInstance().getCurrentInfo().goldCount;
        MyBagActivity bag = openBag();
        RecyclerView menu = bag.findViewById(R.id.mybag_menu);
        // A RecyclerView creates its child views only once it is measured and laid out; without
        // this step getChildAt would return null.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 2000);
        // Taps the fourth menu entry; the first child of the product list, tapped next, is the
        // pack.
        menu.getChildAt(3).performClick();
        RecyclerView list = bag.findViewById(R.id.mybag_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        bag.productInfoDialog.findViewById(R.id.product_info_action).performClick();
        // Runs what the action posted to the main looper, so the resulting dialog is showing
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog unavailable = ShadowDialog.getLatestDialog();
        assertTrue(unavailable.isShowing());
        assertEquals(bag.getString(R.string.init_pay_failed_title),
                ((TextView) unavailable.findViewById(R.id.cash_title)).getText().toString());
        // The pack's count stays at the listed 1, so using it took nothing from the bag.
        assertEquals(1, bag.products.get(0).count);
        assertEquals(gold, AccountManager.getInstance().getCurrentInfo().goldCount);
    }
}
