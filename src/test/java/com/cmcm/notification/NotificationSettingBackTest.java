package com.cmcm.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cmcm.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notification settings pages close from their title bar's back button, and only from it. */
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
}
