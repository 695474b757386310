/*
 * Each test opens a watching room, delivers one game message through WatchRoom, and checks its
 * line with WatchRoom.chatShows. The plate win is a generic BaseLayerMsgContent built from its
 * type name and JSON. The mask reward has its own message class built from UTF-8 bytes.
 */
package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertTrue;

import com.calvatra.immsgmodel.BaseLayerMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MaskGameRewardMsgContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A turnplate win and a mask game's reward reach the open watching room and show as lines of its chat. */
@RunWith(RobolectricTestRunner.class)
public class GameRewardMessagesTest {

    @Test
    public void receivedPlateWinShowsInTheRoomsChat() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        WatchRoom.receive(new BaseLayerMsgContent("calvatra:platewingiftmsgcontent",
                "{\"uid\":\"viewer-2\",\"nickname\":\"Ann\",\"giftname\":\"Rose\",\"giftcount\":3,\"type\":0}"));

        // The giftname "Rose" and giftcount 3 from the JSON are expected to join as "Rose x3".
        assertTrue(WatchRoom.chatShows(room, "Rose x3"));
    }

    @Test
    public void receivedMaskGameRewardShowsInTheRoomsChat() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        WatchRoom.receive(new MaskGameRewardMsgContent(
                "{\"uname\":\"Ann\",\"contentType\":0,\"rewardType\":3,\"rewardValue\":50}".getBytes("UTF-8")));

        // The line must read uname Ann with rewardValue 50, and the expected text ties rewardType
        // 3 to Coins.
        assertTrue(WatchRoom.chatShows(room, "Ann won 50 Coins"));
    }
}
