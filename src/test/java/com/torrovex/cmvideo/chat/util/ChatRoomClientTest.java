/*
 * Dispatches two layer envelopes through ChatRoomClient while a handler is registered on the
 * default EventBus. The first is named for the world message content; the second carries a name
 * nothing is registered under. Only the first arrives, as a WorldMessageContent whose encoded JSON
 * still holds the text. The second produces no event at all, not even as the plain envelope.
 */
package com.torrovex.cmvideo.chat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvatra.immsgmodel.BaseLayerMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.WorldMessageContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A layer envelope that the room delivers reaches the room's handlers as the content it carries,
 * built through the class that the app start registered under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomClientTest {

    /**
     * The envelope handler sits beside the content handler, so an envelope posted as itself would
     * be caught and raise the count.
     */
    public static class Handler {
        final List<Object> received = new ArrayList<>();

        public void onEvent(WorldMessageContent msg) {
            received.add(msg);
        }

        public void onEvent(BaseLayerMsgContent msg) {
            received.add(msg);
        }
    }

    @Test
    public void layerEnvelopeIsPostedAsItsContent() throws Exception {
        Handler handler = new Handler();
        EventBus.getDefault().register(handler);
        try {
            ChatRoomClient.dispatch(new BaseLayerMsgContent("calvatra:worldmessagecontent", "{\"text\":\"hello\"}"));
            ChatRoomClient.dispatch(new BaseLayerMsgContent("calvatra:nosuchcontent", "{}"));
        } finally {
            // Unregistering in finally keeps the handler off the shared bus even if a dispatch
            // throws.
            EventBus.getDefault().unregister(handler);
        }
        // One event, not two: the unknown name is dropped rather than posted as its envelope.
        assertEquals(1, handler.received.size());
        assertTrue(handler.received.get(0) instanceof WorldMessageContent);
        assertTrue(new String(((WorldMessageContent) handler.received.get(0)).encode(), "UTF-8").contains("\"text\":\"hello\""));
    }
}
