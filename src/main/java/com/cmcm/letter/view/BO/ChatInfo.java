package com.cmcm.letter.view.BO;

import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;

/**
 * What the server says of a private chat between this account and another user: blocking,
 * following and whether either side wrote before, the relation, and the first gift offered to a
 * stranger.
 */
public class ChatInfo {

    public int isBlack;

    public int followOff;

    public boolean senderChattedReceiver;

    public boolean receiverChattedSender;

    /** 1 while this account follows the other user. */
    public int chatType;

    public int relation;

    public boolean sentToStrangersOver20;

    public boolean isFirstChat;

    public int inBubble;

    public String wornBadge;

    public int allowNewUserOneTimeMsg;

    public boolean transStatusNormal;

    public GiftV2 firstChatGift;

    public int topFlag;

    public int fansFlag;

    public String extraInfo;

    /** Whether this account blocked the other user. */
    public static boolean getBlockState(ChatInfo info) {
        return info != null && info.isBlack == 1;
    }

    /** Whether the other user's messages are muted (their follow notices turned off). */
    public static boolean getMuteState(ChatInfo info) {
        return info != null && info.followOff == 1;
    }
}
