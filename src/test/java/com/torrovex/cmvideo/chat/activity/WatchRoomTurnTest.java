/*
 * Turns an open watching room, with its barrage on, to landscape and back to portrait, and checks
 * which drawable the screen switch button was built from after each turn. Each new configuration
 * is copied from the one before, so only the orientation changes. The main looper is idled after
 * every change, so work the room posts runs before the check.
 */
package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;

import com.cmcm.livesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watching room with its barrage on, turned to landscape and back: its screen switch shows the way to the other. */
@RunWith(RobolectricTestRunner.class)
public class WatchRoomTurnTest {

    @Test
    public void turningToLandscapeAndBackSwapsTheSwitchsIcon() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        room.setChatEnabled(true);
        Configuration landscape = new Configuration(room.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        room.onConfigurationChanged(landscape);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.drawable.gamelive_zoomout, shadowOf(room.screenSwitchButton.getDrawable()).getCreatedFromResId());

        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        room.onConfigurationChanged(portrait);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.full_screen_on_icon, shadowOf(room.screenSwitchButton.getDrawable()).getCreatedFromResId());
        // The player is backed out and its controller taken through pause, stop and destroy, so
        // the room is closed before the next test.
        WatchRoom.player.get().onBackPressed();
        WatchRoom.player.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
