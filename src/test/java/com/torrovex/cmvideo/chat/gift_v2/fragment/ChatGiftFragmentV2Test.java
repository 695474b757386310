/*
 * Drives the room's gift panel against a local host that answers the gift list, bag list and gift
 * send requests. Before each test a signed-in account with 50 coins is set. Each test acts as a
 * viewer would: openPanelAndPick starts the player from a video entry, taps the room's gift button
 * and picks a gift. The test then taps further views and checks the screen, the account, or the
 * requests the host recorded, which sends() narrows to gift send bodies. After each test the
 * server is stopped and the account logged out.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.activity.ChatFraWatchLive;
import com.torrovex.money.view.RechargeDialogFragment;
import com.torrovex.money.view.RechargeFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In an open live the viewer taps the room's gift button: the panel opens with the host's gift
 * list and the viewer's coins; a picked gift the coins cover is posted to the host for the live
 * and the coins the reply leaves show, and one they
 * don't cover opens the room's recharge dialog on its recharge page instead, with no send and no
 * coins made up; that dialog stays open on a back press or a tap outside it. The panel's tab strip shows the host's tabs; a tapped tab shows its gifts,
 * after its activity's banner, which opens the activity's page. The strip's bag tab shows the bag
 * page, whose tapped entry is sent and counts one less. The closed panel leaves the room with
 * its bottom bar at its foot and the chat list back at its larger margin.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGiftFragmentV2Test {
    /**
     * Three canned replies. The gift list has two tabs: "Gifts", the default, with Rose at 10
     * coins and Yacht at 500, and "Lucky", with activity place type 4, a page URL and Clover at 1.
     * The bag holds b1, three of Star (g7), and b2, one of g8. Every send replies with remainValue
     * 2.
     */
    private final LocalHost host = new LocalHost(404)
            .answer("/giftV2/liveGiftList", uri -> "{\"status\":200,\"data\":{\"dataList\":[{\"tabID\":1,\"tabType\":1,\"tabTitle\":\"Gifts\",\"isDefault\":1,"
                    + "\"giftList\":[{\"id\":\"g1\",\"name\":\"Rose\",\"gold\":10},{\"id\":\"g2\",\"name\":\"Yacht\",\"gold\":500}]},"
                    + "{\"tabID\":2,\"tabType\":2,\"tabTitle\":\"Lucky\",\"actPlaceType\":4,\"actPlaceUrl\":\"http://127.0.0.1/act\",\"giftList\":[{\"id\":\"g3\",\"name\":\"Clover\",\"gold\":1}]}]}}")
            .answer("/giftV2/bagGiftList", uri -> "{\"status\":200,\"data\":[{\"cnt\":3,\"min_expr\":-1,\"item_id\":\"b1\",\"type\":0,"
                    + "\"item_info\":{\"id\":\"g7\",\"name\":\"Star\",\"gold\":20}},{\"cnt\":1,\"item_id\":\"b2\",\"type\":0,\"item_info\":{\"id\":\"g8\",\"gold\":5}}]}")
            .answer("/giftV2/sendGift", uri -> "{\"status\":200,\"data\":{\"status\":1,\"comboCount\":1,\"remainValue\":2}}");
    /**
     * Set by openPanelAndPick, so the tests can reach the room's views and child fragment manager
     * after the panel opens.
     */
    private ChatFraWatchLive room;

    @Before
    public void startServer() throws Exception {
        host.start();
        // The 50 coins split the tests: they cover Rose (10) but not Yacht (500).
        AccountInfo me = new AccountInfo();
        me.uid = "7007";
        me.nickname = "Viewer";
        me.loginType.code = 2;
        me.goldCount = 50;
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void stopServer() {
        host.stop();
        // Logging out keeps this account from carrying into the next test.
        AccountManager.getInstance().logout();
    }

    /**
     * Alternates 100 ms real sleeps with main-looper drains, so replies produced off the main
     * thread have time to arrive and their posted callbacks then run. idle(20) spends about two
     * seconds.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the live as the home list does, taps the room's gift button and picks the named gift. */
    private ChatGiftFragmentV2 openPanelAndPick(String giftName) throws Exception {
        // The started activity is not launched here; its intent is read back from the shadow
        // application and used to build the player activity.
        CMVideoPlayerFragment.startPlayer(RuntimeEnvironment.getApplication(),
                new VideoDataInfo("{\"vid\":\"v1\",\"userid\":\"host-1\",\"uname\":\"Host\",\"status\":0,\"vtype\":1}"),
                new VideoListDownloadWrapper(), null, 1, -1, 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CMVideoPlayerActivity activity = Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup().get();
        // Three seconds of looper time let the player's delayed setup run before its content
        // fragment is read as the room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        room = (ChatFraWatchLive) activity.currentFragment.contentFragment;
        room.getView().findViewById(R.id.gift_icon).performClick();
        idle(20);

        ChatGiftFragmentV2 panel = room.getGiftFragment();
        assertEquals(View.VISIBLE, panel.getView().getVisibility());
        RecyclerView grid = panel.giftGrid;
        // Robolectric does not lay views out on its own, so the grid is measured and laid out by
        // hand to bind its cells. Two cells are the default tab's Rose and Yacht.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        assertEquals(2, grid.getChildCount());
        View picked = null;
        // The loop keeps the last cell whose label matches. A name missing from the default tab
        // leaves picked null and fails the assert below.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (giftName.equals(((TextView) cell.findViewById(R.id.gift_item_text)).getText().toString())) {
                picked = cell;
            }
        }
        assertNotNull(picked);
        picked.performClick();
        return panel;
    }

    /** The gift sends the host received: their bodies. */
    private List<String> sends() {
        // Each record is taken as the path, a space, then the body. The body is everything after
        // the first space.
        return host.asked.stream().filter(r -> r.startsWith("/giftV2/sendGift"))
                .map(r -> r.substring(r.indexOf(' ') + 1)).collect(Collectors.toList());
    }

    @Test
    public void thePickedGiftIsSentToTheHostForTheLive() throws Exception {
        ChatGiftFragmentV2 panel = openPanelAndPick("Rose");
        // Rose's price of 10 from the reply is shown in the first cell, and the balance shows the
        // account's 50.
        assertEquals("10", ((TextView) panel.giftGrid.getChildAt(0).findViewById(R.id.gift_item_gold)).getText().toString());
        TextView coins = panel.getView().findViewById(R.id.gift_balance);
        assertEquals("50", coins.getText().toString());
        panel.getView().findViewById(R.id.gift_send).performClick();
        idle(20);

        // The send list is the failure message, so a wrong count shows what was sent.
        assertEquals(sends().toString(), 1, sends().size());
        assertTrue(sends().get(0), sends().get(0).contains("giftId=g1"));
        assertTrue(sends().get(0), sends().get(0).contains("rid=v1"));
        // One tap on send sends a single gift.
        assertEquals(1, panel.selectedGift.getCount());
        // The reply's remainValue is the coins left.
        assertEquals("2", coins.getText().toString());
        assertEquals(2, AccountManager.getInstance().getCurrentInfo().goldCount);
    }

    @Test
    public void aTabOfTheStripShowsItsActivityAndGifts() throws Exception {
        ChatGiftFragmentV2 panel = openPanelAndPick("Rose");
        ViewGroup strip = (ViewGroup) panel.tabLine.getChildAt(0);
        // Three entries: the reply's two tabs and the bag tab at index 2, which the bag test taps.
        assertEquals(3, strip.getChildCount());
        assertEquals("Lucky", ((TextView) strip.getChildAt(1).findViewById(R.id.tab_title)).getText().toString());
        strip.getChildAt(1).performClick();
        panel.giftGrid.measure(0, 0);
        panel.giftGrid.layout(0, 0, 1000, 1000);

        // Lucky holds only Clover, yet the grid has two cells: the activity banner comes first,
        // then Clover at index 1.
        assertEquals(2, panel.giftGrid.getChildCount());
        assertEquals("Clover", ((TextView) panel.giftGrid.getChildAt(1).findViewById(R.id.gift_item_text)).getText().toString());
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.tab_underline).getVisibility());

        panel.giftGrid.getChildAt(0).findViewById(R.id.gift_activity_banner_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The banner opens an H5 page fragment in the room's child fragment manager under this
        // tag. Its url field is read through reflection and must equal the tab's actPlaceUrl.
        Fragment page = room.getChildFragmentManager().findFragmentByTag("ChatFraBase-H5DialogFragment");
        Field url = page.getClass().getDeclaredField("url");
        url.setAccessible(true);
        assertEquals("http://127.0.0.1/act", url.get(page));
    }

    @Test
    public void anActivityEntranceOpensTheLoadedPanelOnItsTab() throws Exception {
        ChatGiftFragmentV2 panel = openPanelAndPick("Rose");
        // Action 4 matches Lucky's actPlaceType, so the already loaded panel opens on that tab.
        room.handleGiftAction(4, "");
        panel.giftGrid.measure(0, 0);
        panel.giftGrid.layout(0, 0, 1000, 1000);

        assertEquals(View.VISIBLE, panel.getView().getVisibility());
        assertEquals("Lucky", panel.currentTab.tabTitle);
        assertEquals("Clover", ((TextView) panel.giftGrid.getChildAt(1).findViewById(R.id.gift_item_text)).getText().toString());
    }

    @Test
    public void aBagEntryIsSentFromTheBagPage() throws Exception {
        ChatGiftFragmentV2 panel = openPanelAndPick("Rose");
        ViewGroup strip = (ViewGroup) panel.tabLine.getChildAt(0);
        assertEquals(View.VISIBLE, strip.getChildAt(2).findViewById(R.id.tab_icon).getVisibility());
        strip.getChildAt(2).performClick();
        idle(20);

        // The bag page replaces the gift grid while the bag tab is selected.
        assertEquals(View.GONE, panel.giftGrid.getVisibility());
        RecyclerView bag = (RecyclerView) panel.bagFragment.getView();
        bag.measure(0, 0);
        bag.layout(0, 0, 1000, 1000);
        assertEquals(2, bag.getChildCount());
        // The first bag entry shows b1's count of 3.
        assertEquals("3", ((TextView) bag.getChildAt(0).findViewById(R.id.gift_cnt)).getText().toString());
        bag.getChildAt(0).performClick();
        idle(20);

        assertEquals(sends().toString(), 1, sends().size());
        // The send carries the item's gift id (g7) and the bag entry's item_id (b1) as its
        // resource id.
        assertTrue(sends().get(0), sends().get(0).contains("giftId=g7"));
        assertTrue(sends().get(0), sends().get(0).contains("resourceId=b1"));
        // Laying out again rebinds the row, which now shows one fewer: 3 becomes 2.
        bag.layout(0, 0, 1000, 1000);
        assertEquals("2", ((TextView) bag.getChildAt(0).findViewById(R.id.gift_cnt)).getText().toString());
    }

    @Test
    public void aBulletCardWithoutItsItemStillShowsOnTheBagPage() throws Exception {
        // Replaces the bag reply before the panel loads. Its second entry is type 24 with no
        // item_info, and it must still make a row showing its count of 2 in the danmaku count
        // view.
        host.answer("/giftV2/bagGiftList", uri -> "{\"status\":200,\"data\":[{\"cnt\":3,\"min_expr\":-1,\"item_id\":\"b1\",\"type\":0,"
                + "\"item_info\":{\"id\":\"g7\",\"name\":\"Star\",\"gold\":20}},{\"cnt\":2,\"min_expr\":-1,\"item_id\":\"5\",\"type\":24}]}");
        ChatGiftFragmentV2 panel = openPanelAndPick("Rose");
        ((ViewGroup) panel.tabLine.getChildAt(0)).getChildAt(2).performClick();
        idle(20);

        RecyclerView bag = (RecyclerView) panel.bagFragment.getView();
        bag.measure(0, 0);
        bag.layout(0, 0, 1000, 1000);
        assertEquals(2, bag.getChildCount());
        assertEquals("3", ((TextView) bag.getChildAt(0).findViewById(R.id.gift_cnt)).getText().toString());
        assertEquals("2", ((TextView) bag.getChildAt(1).findViewById(R.id.danmaku_cnt)).getText().toString());
    }

    @Test
    public void tooFewCoinsOpensTheRechargeAndSendsNothing() throws Exception {
        // Yacht costs 500, above the 50 coins held.
        ChatGiftFragmentV2 panel = openPanelAndPick("Yacht");
        panel.getView().findViewById(R.id.gift_send).performClick();
        idle(20);

        assertTrue(sends().isEmpty());
        RechargeDialogFragment recharge = null;
        // Keeps the last recharge dialog among the room's child fragments. The assert below lists
        // all of them if none is found.
        for (Fragment f : room.getChildFragmentManager().getFragments()) {
            if (f instanceof RechargeDialogFragment) {
                recharge = (RechargeDialogFragment) f;
            }
        }
        assertNotNull(room.getChildFragmentManager().getFragments().toString(), recharge);
        assertTrue(recharge.getDialog().isShowing());
        // The dialog's first child fragment being a RechargeFragment means it opened on its
        // recharge page.
        assertTrue(recharge.getChildFragmentManager().getFragments().get(0) instanceof RechargeFragment);
        // Coins stay at 50: nothing is deducted or credited when the send is refused.
        assertEquals(50, AccountManager.getInstance().getCurrentInfo().goldCount);
    }

    @Test
    public void theRoomsRechargeStaysOpenOnABackPress() throws Exception {
        ChatGiftFragmentV2 panel = openPanelAndPick("Yacht");
        panel.getView().findViewById(R.id.gift_send).performClick();
        idle(20);
        RechargeDialogFragment recharge = null;
        for (Fragment f : room.getChildFragmentManager().getFragments()) {
            if (f instanceof RechargeDialogFragment) {
                recharge = (RechargeDialogFragment) f;
            }
        }

        Dialog dialog = recharge.getDialog();
        // The back press goes straight to the dialog, and after a short wait it must still be
        // showing.
        dialog.onBackPressed();
        idle(3);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
    }

    @Test
    public void theClosedPanelLeavesTheRoomWithItsBar() throws Exception {
        ChatGiftFragmentV2 panel = openPanelAndPick("Rose");
        // Closing the panel restores the room's layout: the bottom bar back at margin 0 and the
        // chat list at 121 dp, converted with the runtime density.
        panel.hidePanel();
        idle(3);

        assertEquals(View.GONE, panel.getView().getVisibility());
        View bar = room.getView().findViewById(R.id.layout_bottom_entry);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) bar.getLayoutParams()).bottomMargin);
        View chat = room.getView().findViewById(R.id.chat_fra_scroll);
        assertEquals(DimenUtils.dpToPx(121f), ((ViewGroup.MarginLayoutParams) chat.getLayoutParams()).bottomMargin);
    }
}
