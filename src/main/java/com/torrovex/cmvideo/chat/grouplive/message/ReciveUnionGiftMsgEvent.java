package com.torrovex.cmvideo.chat.grouplive.message;

import com.calvatra.immsgmodel.GiftMsgContent;

/**
 * A gift sent in a union (group) live, with the receiver's group diamonds and top contributors.
 * info, a and giftMsg are the same gift, under the names its readers use.
 */
public class ReciveUnionGiftMsgEvent {
    public final GiftMsgContent info;
    public final GiftMsgContent a;
    public final GiftMsgContent giftMsg;

    public ReciveUnionGiftMsgEvent(GiftMsgContent gift) {
        this.info = gift;
        this.a = gift;
        this.giftMsg = gift;
    }
}
