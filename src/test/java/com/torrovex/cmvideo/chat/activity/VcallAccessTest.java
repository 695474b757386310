package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cm.common.http.LocalHost;
import com.cmcm.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VcallAccessTest {

    /**
     * The watching room asks the server whether this viewer may beam on the live; a viewer the
     * server refuses for the level is told so when tapping the apply button.
     */
    @Test
    public void aViewerRefusedForTheLevelIsToldOnApplying() throws Exception {
        LocalHost server = new LocalHost(404).answer("/live/beamAccess",
                q -> "{\"status\":200,\"data\":{\"enable\":0,\"reason\":2,\"limitlevel\":10}}").start();
        try {
            ChatFraWatchLive room = WatchRoom.open();
            for (int i = 0; i < 30 && !server.askedFor("/live/beamAccess?"); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(server.askedFor("/live/beamAccess?"));

            ChatFraWatchLive.onVcallEntryClick(room);
            assertEquals(room.getString(R.string.live_vcall_tip_level), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}
