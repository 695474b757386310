package com.cmcm.letter.message;

import com.cm.common.common.AsyncActionCallback;

/**
 * A letter with a picture and text (type 26): the picture and its link travel in extra and
 * extra1 beside the text.
 */
public class SendImgTxtMessage extends SendLetterMessage {

    public SendImgTxtMessage(String senderId, String targetId, String content, String extra, String extra1,
                             int msgType, AsyncActionCallback callback) {
        super(senderId, targetId, content, msgType, extra);
        this.extra1 = extra1;
        this.contentType = 0;
        setCallback(callback);
    }
}
