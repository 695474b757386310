package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;

import com.cmcm.livesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watching room with its barrage on, turned to landscape: its screen switch shows the way back. */
@RunWith(RobolectricTestRunner.class)
public class WatchRoomTurnTest {

    @Test
    public void turningToLandscapeShowsTheZoomOutSwitch() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        room.setChatEnabled(true);
        Configuration landscape = new Configuration(room.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        room.onConfigurationChanged(landscape);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.drawable.gamelive_zoomout, shadowOf(room.screenSwitchButton.getDrawable()).getCreatedFromResId());
        WatchRoom.player.get().onBackPressed();
        WatchRoom.player.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
