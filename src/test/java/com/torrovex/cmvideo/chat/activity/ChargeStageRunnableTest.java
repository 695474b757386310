/*
 * Runs a watching room against a local HTTP host that answers the guard stage list, a guard
 * purchase and the gift list, and returns 404 for any other path. Before each test a viewer with
 * 500 coins is logged in; after it, the host stops and the account logs out. The test opens the
 * gift panel so the gift list is fetched, then buys the first guard stage from the guard dialog.
 * It checks that the purchase was requested and the gift list fetched again. The reload is
 * detected by counting requests rather than by reading the panel.
 */
package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.guardin.GuardPurchaseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A guard bought from the watching room's guard star reaches the room (ChargeStageRunnable): the
 * room reloads its gift tabs, which the bought guard opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeStageRunnableTest {
    /**
     * One stage priced 100 for 30 days and a purchase leaving 400 coins match the 500-coin
     * account, since 500 − 100 = 400.
     */
    private final LocalHost host = new LocalHost(404)
            .answer("/guard/stage", uri -> "{\"status\":200,\"data\":{\"list\":[{\"stage\":2,\"price\":100,\"days\":30}]}}")
            .answer("/guard/purchase", uri -> "{\"status\":200,\"data\":{\"status\":1,\"leftCoin\":400}}")
            .answer("/giftV2/liveGiftList", uri -> "{\"status\":200,\"data\":{\"dataList\":[{\"tabID\":1,\"tabType\":1,"
                    + "\"tabTitle\":\"Gifts\",\"isDefault\":1,\"giftList\":[{\"id\":\"g1\",\"name\":\"Rose\",\"gold\":10}]}]}}");

    @Before
    public void startServer() throws Exception {
        host.start();
        AccountInfo me = new AccountInfo();
        me.uid = "7007";
        me.nickname = "Viewer";
        me.loginType.code = 2;
        me.goldCount = 500;
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void stopServer() {
        host.stop();
        AccountManager.getInstance().logout();
    }

    /**
     * Each round sleeps 100 ms for background requests, then drains the main looper; 20 rounds
     * give about two seconds.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private long giftListAsks() {
        // Matches recorded paths by prefix, so a gift list request with a query string still
        // counts.
        return host.asked.stream().filter(r -> r.startsWith("/giftV2/liveGiftList")).count();
    }

    @Test
    public void boughtGuardReloadsTheRoomsGiftTabs() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        CMVideoPlayerActivity activity = (CMVideoPlayerActivity) room.getActivity();
        room.getView().findViewById(R.id.gift_icon).performClick();
        idle(20);
        // Counted after the gift panel has loaded, so only fetches that follow the purchase can
        // raise the count.
        long before = giftListAsks();

        room.getView().findViewById(R.id.view_guard_star).performClick();
        idle(20);
        GuardPurchaseDialog dialog = (GuardPurchaseDialog) activity.getSupportFragmentManager().findFragmentByTag("GuardPurchase");
        // The recorded requests serve as the failure message, showing which calls were made if the
        // dialog never appeared.
        assertNotNull(host.asked.toString(), dialog);
        ((ViewGroup) dialog.getView().findViewById(R.id.guard_stage_list)).getChildAt(0).performClick();
        // The first stage row is clicked before the buy button, so the purchase uses that stage.
        dialog.getView().findViewById(R.id.guard_purchase_btn).performClick();
        idle(20);

        assertTrue(host.asked.toString(), host.askedFor("/guard/purchase"));
        assertTrue(host.asked.toString(), giftListAsks() > before);
    }
}
