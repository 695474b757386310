/*
 * Robolectric tests for the notification settings: both settings screens close from the back part
 * of their title bar and not from the rest of it; the follow-list adapter's switch edits the comma
 * list of muted hosts in the account's preference store; and the rich-notice list is refilled from
 * a local server whose reply the test changes between loads. Tests that wait on the network poll
 * while idling the main looper, so that work posted from the reply runs.
 */
package com.cmcm.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.http.LocalHost;
import com.cm.common.sp.SharedPreferencesStore;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AnchorFriend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 * The notification settings pages close from their title bar's back button, and only from it, and
 * their lists and switches show and keep what the server and the store hold.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingBackTest {

    /**
     * A click on the title bar itself must leave the page open, and only the back frame inside it
     * finishes the page.
     */
    private static void assertBackCloses(Activity page) {
        page.findViewById(R.id.custom_title_layout).performClick();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.custom_title_back_frame).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backOnTheTitleBarClosesTheSettingsPages() {
        assertBackCloses(Robolectric.buildActivity(RichNoticeSettingAct.class).setup().get());
        assertBackCloses(Robolectric.buildActivity(PlatformNotificationSettingAct.class).setup().get());
    }

    /** Turning one host's live notices back on leaves every other host that is off, off. */
    @Test
    public void aSwitchTurnedBackOnKeepsTheOtherHostsOff() {
        Context app = RuntimeEnvironment.getApplication();
        // The store is named by that fixed prefix plus the current account id, so the test edits
        // the same store that the adapter's switch is expected to change.
        SharedPreferencesStore store = SharedPreferencesStore.getStore(app,
                "notifi_mamager_sp_name" + AccountManager.getInstance().getAccountId());
        // Two hosts are off, "312" and "12", each followed by a comma; commit writes them before
        // the adapter is made.
        store.preferences.edit().putString("notifi_blacklist", "312,12,").commit();
        NotificationFollowFra.NotificationAdapter adapter = new NotificationFollowFra.NotificationAdapter(app);
        AnchorFriend host = new AnchorFriend();
        host.account = new AccountInfo();
        host.account.uid = "12";
        adapter.friends.add(host);
        try {
            adapter.getView(0, null, new FrameLayout(app)).findViewById(R.id.notifi_switch).performClick();
            // Turning host 12 back on must remove only the entry "12,". "312," has to stay whole
            // even though it ends in the same characters, so the result is "312,".
            assertEquals("312,", store.getString("notifi_blacklist", ""));
        } finally {
            // Unregisters the adapter from the default EventBus so that it does not stay
            // registered for later tests.
            EventBus.getDefault().unregister(adapter);
        }
    }

    /** A pull-down whose first page comes back empty leaves no host of the earlier load shown. */
    @Test
    public void anEmptyRefreshClearsTheHostsShownBefore() throws Exception {
        // The reply is kept in a one-element array so that the lambda reads the current value and
        // the test can swap the list later.
        String[] hosts = {"[{\"uid\":\"7001\",\"name\":\"Anna\"}]"};
        // Every path other than /notice/richList gets a 404; has_more 0 marks the list as having
        // one page.
        LocalHost server = new LocalHost(404).answer("/notice/richList",
                q -> "{\"status\":200,\"data\":{\"list\":" + hosts[0] + ",\"has_more\":0}}").start();
        try {
            RichNoticeSettingAct page = Robolectric.buildActivity(RichNoticeSettingAct.class).setup().get();
            RecyclerView list = page.findViewById(R.id.content_layout);
            // Waits at most 100 × 100 ms for the first load, idling the main looper each round so
            // the reply reaches the list.
            for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, list.getAdapter().getItemCount());

            // From now on the server answers with an empty list.
            hosts[0] = "[]";
            // The refresh listener that the page set is read by reflection and called directly, as
            // a pull-down would call it.
            Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
            pulled.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) pulled.get(page.refreshLayout)).onRefresh();
            View empty = page.findViewById(R.id.empty_layout);
            for (int i = 0; i < 100 && empty.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Both checks matter: the empty view shows, and the host from the first load is gone
            // from the adapter.
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }
}
