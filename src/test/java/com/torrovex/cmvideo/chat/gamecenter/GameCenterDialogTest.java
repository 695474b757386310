/*
 * Shows a game center dialog, built with empty lists, over a real activity. It then recreates the
 * activity as a configuration change would, and checks that no fragment is left under the dialog's
 * tag. The looper is drained after the show and after the recreate, so the pending fragment
 * transactions run before the next step.
 */
package com.torrovex.cmvideo.chat.gamecenter;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.torrovex.cmvideo.chat.gamecenter.bean.GameCenterInfo;
import com.torrovex.cmvideo.chat.manager.entry.ConfigEntry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game center dialog over a screen that the system makes again, as it does when the phone turns. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterDialogTest {

    @Test
    public void aScreenMadeAgainClosesTheDialogInsteadOfCrashing() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        GameCenterDialog.newInstance(new ArrayList<ConfigEntry>(), new ArrayList<GameCenterInfo>(), null, "v1", "host-1")
                .show(screen.get().getSupportFragmentManager(), "gamecenter");
        shadowOf(Looper.getMainLooper()).idle();

        // If recreating the activity with the dialog attached throws, the test fails here, before
        // the assert.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // A null lookup means the recreated activity no longer holds the dialog.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("gamecenter"));
        screen.pause().stop().destroy();
    }
}
