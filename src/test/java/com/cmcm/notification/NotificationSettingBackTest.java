package com.cmcm.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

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

/**
 * The notification settings pages close from their title bar's back button, and only from it, and
 * their switches keep what is stored for the other hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingBackTest {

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
        SharedPreferencesStore store = SharedPreferencesStore.getStore(app,
                "notifi_mamager_sp_name" + AccountManager.getInstance().getAccountId());
        store.preferences.edit().putString("notifi_blacklist", "312,12,").commit();
        NotificationFollowFra.NotificationAdapter adapter = new NotificationFollowFra.NotificationAdapter(app);
        AnchorFriend host = new AnchorFriend();
        host.account = new AccountInfo();
        host.account.uid = "12";
        adapter.friends.add(host);
        try {
            adapter.getView(0, null, new FrameLayout(app)).findViewById(R.id.notifi_switch).performClick();
            assertEquals("312,", store.getString("notifi_blacklist", ""));
        } finally {
            EventBus.getDefault().unregister(adapter);
        }
    }
}
