/*
 * Connects the IM client as user u1, adds a receive listener to IMManager, and sends a system
 * message to that same user id. It then checks that exactly one message arrives, decoded back into
 * a SystemMsgContent with the same text. The main looper is idled after connecting and again after
 * sending, so connection and delivery have both run before the listener is removed.
 */
package com.torrovex.cmvideo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvatra.imutil.IMManager;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The app's start registers the room's message types with the IM client, so a room message that
 * arrives is rebuilt as its own content from the bytes it was sent as.
 */
@RunWith(RobolectricTestRunner.class)
public class IMCommonWrapperTest {

    @Test
    public void roomMessageIsDecodedOnReceipt() {
        final List<Message> received = new ArrayList<>();
        // The sender and the recipient are the same id, u1, so the message sent below is also the
        // one this client receives.
        RongIMClient.connect("u1", null);
        shadowOf(Looper.getMainLooper()).idle();
        IMManager.MessageReceiveListener listener = new IMManager.MessageReceiveListener() {
            @Override
            public void onMessageReceived(IMManager.IMType type, Message message) {
                received.add(message);
            }
        };
        IMManager.addMessageReceiveListener(listener);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "u1",
                new SystemMsgContent("welcome"), null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is removed before the assertions so it does not stay in IMManager's static
        // listener set for later tests.
        IMManager.removeMessageReceiveListener(listener);

        // Exactly one delivery is expected; a duplicate or a missing message both fail here.
        assertEquals(1, received.size());
        assertTrue(received.get(0).getContent() instanceof SystemMsgContent);
        assertEquals("welcome", ((SystemMsgContent) received.get(0).getContent()).getMessage());
    }
}
