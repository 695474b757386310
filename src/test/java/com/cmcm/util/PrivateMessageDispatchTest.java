package com.cmcm.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcm.user.fansTag.message.GetFansTagMsgContent;
import com.torrovex.cmvideo.chat.activity.ChatFraWatchLive;
import com.torrovex.cmvideo.chat.activity.WatchRoom;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's own news that comes as a private IM message is the app's (CommonInfoImpl.dispatchRongMessage), not a letter. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageDispatchTest {

    @Test
    public void aPrivateFansTagGotShowsInTheOpenRoom() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        Message message = Message.obtain("me", Conversation.ConversationType.PRIVATE, new GetFansTagMsgContent(
                "{\"uid\":\"host-1\",\"content\":\"You got the fans tag of Host\"}".getBytes(StandardCharsets.UTF_8)));
        message.setSenderUserId("system");
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        Field listener = RongIMClient.class.getDeclaredField("receiveListener");
        listener.setAccessible(true);
        ((RongIMClient.OnReceiveMessageListener) listener.get(null)).onReceived(message, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WatchRoom.chatShows(room, "You got the fans tag of Host"));
    }
}
