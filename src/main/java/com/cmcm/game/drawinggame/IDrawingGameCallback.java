package com.cmcm.game.drawinggame;

import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;

import java.util.ArrayList;

/**
 * What the drawing game asks of its room and tells it: the room's gifts and whether the user may
 * act now; a seat to join, quitting, the answer, cover and share taps, a gift for the drawer, the
 * language choice starting, the game ready or reset, the rank shown and the hint shown or hidden.
 */
public interface IDrawingGameCallback {
    ArrayList<GiftV2> getGiftList();

    boolean isOperationAllowed();

    void onJoinGame(int position);

    void onQuitGame();

    void onAnswerClick();

    void onCoverClick();

    void onShareClick();

    void onSendGift(GiftV2 gift, SendGiftTargetInfo targetInfo);

    void onChoosingLanguage();

    void onReadyToStart();

    void onGameReset();

    void onShowRank();

    void onHintShow();

    void onHintHide();
}
