package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;

import com.torrovex.money.util.KCoinInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The audio room's host coins: the room's coin info sets the gift rate, a gift adds rate times its
 * count, a server total never lowers the count, and type 7000 changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFraAudioWatchLiveTest {

    @Test
    public void giftsRaiseTheHostsCoinsByTheRoomsRate() {
        ChatFraAudioWatchLive room = new ChatFraAudioWatchLive();
        room.anchorUid = "host-1";
        KCoinInfo info = new KCoinInfo();
        info.hostId = "host-1";
        info.hostCurrencyNum = 100;
        info.multiple = 2;
        room.onKCoinInfo(info);
        assertEquals(100L, room.hostKCoin);

        room.showDialog(1, "3", "");
        assertEquals(106L, room.hostKCoin);
        assertEquals(6L, room.contribution);

        room.showDialog(1, "1", "50");
        assertEquals(106L, room.hostKCoin);
        room.showDialog(1, "1", "200");
        assertEquals(200L, room.hostKCoin);

        room.showDialog(7000, "5", "");
        assertEquals(200L, room.hostKCoin);
        assertEquals(10L, room.contribution);
    }
}
