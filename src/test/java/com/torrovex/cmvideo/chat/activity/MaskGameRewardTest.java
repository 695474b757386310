package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertTrue;

import com.torrovex.cmvideo.chat.msgcontent.MaskGameRewardMsgContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A mask game's reward reaches the open watching room and shows as a line of its chat. */
@RunWith(RobolectricTestRunner.class)
public class MaskGameRewardTest {

    @Test
    public void receivedMaskGameRewardShowsInTheRoomsChat() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        WatchRoom.receive(new MaskGameRewardMsgContent(
                "{\"uname\":\"Ann\",\"contentType\":0,\"rewardType\":3,\"rewardValue\":50}".getBytes("UTF-8")));

        assertTrue(WatchRoom.chatShows(room, "Ann won 50 Coins"));
    }
}
