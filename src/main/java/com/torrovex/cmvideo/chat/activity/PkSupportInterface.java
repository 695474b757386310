package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;

/**
 * What the gift panel tells a watching room during a PK: a line for the room's chat, and the
 * side a gift went to (the room shows its supporter's head); the room tells the PK's result.
 */
public interface PkSupportInterface {
    void onPkSystemMessage(String msg);

    void onPkSendGiftTarget(SendGiftTargetInfo targetInfo);

    /** "0" while no PK result is known. */
    String getPkResult();
}
