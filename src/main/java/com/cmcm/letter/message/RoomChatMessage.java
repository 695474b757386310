package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;

/**
 * A letter sent from a live room's chat to a user: sent and answered as a letter (the callback
 * gets 1 and the server's code as a String, or 2).
 */
public class RoomChatMessage extends SendLetterMessage {

    public RoomChatMessage(String senderId, String targetId, String content, int msgType, AsyncActionCallback callback) {
        super(senderId, targetId, content, msgType);
        setCallback(callback);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/converse/sendRoomChat";
    }
}
