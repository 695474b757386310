/*
 * Feeds hand-built private IM messages from the user "system" to the listener the IM client holds,
 * as if they had just arrived, and checks that the app acts on them. A fans-tag message must show
 * in an open watch room's chat, and a level-up must replace the stored tag. The listener is
 * reached by reflection on the client's static receiveListener field, and any UI work it posts
 * runs when the main looper is idled. The second test sets the account and the MyFansTagUtil list
 * itself and resets both in finally.
 */
package com.cmcm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fansTag.MyFansTagUtil;
import com.cmcm.user.fansTag.bean.MyFansTag;
import com.cmcm.user.fansTag.message.GetFansTagMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.FansTagLevelUpMsgContent;
import com.torrovex.cmvideo.chat.activity.ChatFraWatchLive;
import com.torrovex.cmvideo.chat.activity.WatchRoom;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's own news that comes as a private IM message is the app's (CommonInfoImpl.dispatchRongMessage), not a letter. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageDispatchTest {

    @Test
    public void aPrivateFansTagGotShowsInTheOpenRoom() throws Exception {
        // A room is open so that the news has a chat to show in.
        ChatFraWatchLive room = WatchRoom.open();
        Message message = Message.obtain("me", Conversation.ConversationType.PRIVATE, new GetFansTagMsgContent(
                "{\"uid\":\"host-1\",\"content\":\"You got the fans tag of Host\"}".getBytes(StandardCharsets.UTF_8)));
        // The sender and the RECEIVE direction make this an incoming message from system to me.
        message.setSenderUserId("system");
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        // receiveListener is a static field, hence get(null); calling its onReceived hands the
        // message over directly.
        Field listener = RongIMClient.class.getDeclaredField("receiveListener");
        listener.setAccessible(true);
        ((RongIMClient.OnReceiveMessageListener) listener.get(null)).onReceived(message, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WatchRoom.chatShows(room, "You got the fans tag of Host"));
    }

    /** A level-up of a fans tag the signed-in user holds takes that tag's place in the stored list. */
    @Test
    public void aPrivateFansTagLevelUpReplacesTheStoredTag() throws Exception {
        // Signed in as me, the uid that the level-up's myUid names.
        AccountInfo me = new AccountInfo();
        me.uid = "me";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        MyFansTag first = new MyFansTag();
        first.setTagUid("host-1");
        first.setTagLevel(3);
        MyFansTag second = new MyFansTag();
        second.setTagUid("host-2");
        second.setTagLevel(5);
        // Wrapped in an ArrayList because Arrays.asList alone gives a fixed-size list that cannot
        // grow or shrink.
        MyFansTagUtil.getInstance().tags = new ArrayList<>(Arrays.asList(first, second));
        // finally resets the singleton list and logs out even when an assertion fails.
        try {
            Message message = Message.obtain("me", Conversation.ConversationType.PRIVATE, new FansTagLevelUpMsgContent(
                    "{\"myUid\":\"me\",\"myLevelUpTag\":{\"tagUid\":\"host-1\",\"tagLevel\":4}}".getBytes(StandardCharsets.UTF_8)));
            message.setSenderUserId("system");
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
            Field listener = RongIMClient.class.getDeclaredField("receiveListener");
            listener.setAccessible(true);
            ((RongIMClient.OnReceiveMessageListener) listener.get(null)).onReceived(message, 0);
            shadowOf(Looper.getMainLooper()).idle();
            // host-1 stays at index 0 but with level 4, so the new tag took the old one's place
            // instead of being added; host-2 at level 5 is not checked.
            assertEquals("host-1", MyFansTagUtil.getInstance().tags.get(0).getTagUid());
            assertEquals(4, MyFansTagUtil.getInstance().tags.get(0).getTagLevel());
        } finally {
            MyFansTagUtil.getInstance().tags = null;
            AccountManager.getInstance().logout();
        }
    }
}
