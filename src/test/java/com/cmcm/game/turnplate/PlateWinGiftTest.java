package com.cmcm.game.turnplate;

import static org.junit.Assert.assertTrue;

import com.calvatra.immsgmodel.BaseLayerMsgContent;
import com.torrovex.cmvideo.chat.activity.ChatFraWatchLive;
import com.torrovex.cmvideo.chat.activity.WatchRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A viewer's turnplate win reaches the open watching room and shows as a line of its chat. */
@RunWith(RobolectricTestRunner.class)
public class PlateWinGiftTest {

    @Test
    public void receivedPlateWinShowsInTheRoomsChat() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        WatchRoom.receive(new BaseLayerMsgContent("calvatra:platewingiftmsgcontent",
                "{\"uid\":\"viewer-2\",\"nickname\":\"Ann\",\"giftname\":\"Rose\",\"giftcount\":3,\"type\":0}"));

        assertTrue(WatchRoom.chatShows(room, "Rose x3"));
    }
}
