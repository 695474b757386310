package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A received system message to the room, or to this viewer, shows as a line of the watching room's chat. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

    @Test
    public void receivedSystemMessageShowsInTheRoomsChat() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        WatchRoom.receive(new SystemMsgContent("{\"message\":\"Fan One is the live's top fan\"}".getBytes("UTF-8")));
        // another user's is not this viewer's
        WatchRoom.receive(new SystemMsgContent("{\"message\":\"Only for Bob\",\"uid\":\"bob-9\"}".getBytes("UTF-8")));

        assertTrue(WatchRoom.chatShows(room, "Fan One is the live's top fan"));
        assertFalse(WatchRoom.chatShows(room, "Only for Bob"));
    }
}
