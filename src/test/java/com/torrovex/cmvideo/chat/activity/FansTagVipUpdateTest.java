/*
 * Opens the watching room through WatchRoom and delivers two of the user's own messages. A
 * fans-tag message must put its content text into the room's chat. A VIP level update must set the
 * level and icon URL on the current account info, which AccountManager holds process-wide.
 */
package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fansTag.message.GetFansTagMsgContent;
import com.cmcm.user.viplevel.VipLevelUpdateContentMsg;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's own news that reaches the open watching room: a fans tag got, a VIP level changed. */
@RunWith(RobolectricTestRunner.class)
public class FansTagVipUpdateTest {

    @Test
    public void aFansTagGotShowsInTheChat() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        WatchRoom.receive(new GetFansTagMsgContent("{\"uid\":\"host-1\",\"content\":\"You got the fans tag of Host\"}"
                .getBytes(StandardCharsets.UTF_8)));
        assertTrue(WatchRoom.chatShows(room, "You got the fans tag of Host"));
    }

    @Test
    public void aVipUpdateIsTheUsersNewBadge() throws Exception {
        WatchRoom.open();
        // The level 5 and the loopback vipUrl are the values later read back from the account's
        // vipLevelInfo.
        WatchRoom.receive(new VipLevelUpdateContentMsg("{\"vipUrl\":\"http://127.0.0.1/vip5.png\",\"vipLevel\":5,\"vipType\":2}"
                .getBytes(StandardCharsets.UTF_8)));
        assertEquals(5, AccountManager.getInstance().getCurrentInfo().vipLevelInfo.getVipLevel());
        assertEquals("http://127.0.0.1/vip5.png", AccountManager.getInstance().getCurrentInfo().vipLevelInfo.getVipUrl());
        // Clears the singleton's vipLevelInfo so later tests in the same process do not see level
        // 5. This line is skipped if either assertion above fails.
        AccountManager.getInstance().getCurrentInfo().vipLevelInfo = null;
    }
}
