package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.cm.common.http.LocalHost;
import com.torrovex.cmvideo.chat.msgcontent.UserRefreshSwitchMsgContent;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The watching room's scrolling banner follows the room's icon switches: the top treasure box on
 * shows it, a refresh that turns the right treasure box off hides it; the whisper entry that they
 * allow as the room opens shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoScrollViewSwitchTest {

    @Test
    public void roomIconSwitchesShowAndHideTheBanner() throws Exception {
        AtomicReference<String> icons = new AtomicReference<>("{}");
        LocalHost server = new LocalHost(404).answer("/offon/liveRoomIcons",
                q -> "{\"status\":200,\"data\":{\"1\":" + icons.get() + "}}").start();
        try {
            ChatFraWatchLive room = WatchRoom.open();
            WatchRoom.receive(new UserRefreshSwitchMsgContent("{\"type\":\"all\"}".getBytes("UTF-8")));
            waitFor(room, View.VISIBLE);
            assertEquals(View.VISIBLE, room.autoScrollView.getVisibility());

            icons.set("{\"top_treasurebox\":{\"show\":0},\"right_treasurebox\":{\"show\":0}}");
            WatchRoom.receive(new UserRefreshSwitchMsgContent("{\"type\":\"all\"}".getBytes("UTF-8")));
            waitFor(room, View.GONE);
            assertEquals(View.GONE, room.autoScrollView.getVisibility());
        } finally {
            server.stop();
        }
    }

    /** The icons the room loads as it opens allow its whisper entry (107), whose tap opens the whisper panel; the room stays. */
    @Test
    public void theWhisperEntryTheIconsAllowOpensTheWhisperPanel() throws Exception {
        LocalHost server = new LocalHost(404).answer("/offon/liveRoomIcons",
                q -> "{\"status\":200,\"data\":{\"1\":{\"bottom_private\":{\"show\":1}}}}").start();
        try {
            ChatFraWatchLive room = WatchRoom.open();
            View whisper = room.entryManager.getEntry(107).view;
            for (int i = 0; i < 50 && !whisper.isShown(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(whisper.isShown());
            whisper.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(room.isWhisperShowing());
            assertFalse(room.getActivity().isFinishing());
        } finally {
            server.stop();
        }
    }

    private static void waitFor(ChatFraWatchLive room, int visibility) throws InterruptedException {
        for (int i = 0; i < 50 && room.autoScrollView.getVisibility() != visibility; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
