package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.gift_v2.bean.IGiftComBo;

/**
 * What the gift panel asks of the room that holds it, and tells it. A room answers the questions
 * that apply to it and hears the events it acts on; the others keep these answers: gifts may be
 * sent, no official channel, no PK guest seat, no gift rank, and events it does not act on pass.
 */
public interface IGiftFragmentOperation {

    /** Whether a gift may be sent in the room now. */
    default boolean canSendGift() {
        return true;
    }

    /** The room's official channel, 0 for none. */
    default int getOfficialChannelId() {
        return 0;
    }

    /** Whether the room has a PK guest that a gift may go to. */
    default boolean hasPkGuestSlot() {
        return false;
    }

    /** The room's place in the gift rank, 0 for none. */
    default int getRankIndex() {
        return 0;
    }

    /** A combo gift was sent (each hit). */
    default void onGiftCombo(IGiftComBo giftCombo) {
        onGiftComboSent(giftCombo);
    }

    /** A combo gift was sent. */
    default void onGiftComboSent(IGiftComBo giftCombo) {
    }

    default void onGiftPanelShow() {
    }

    default void onGiftPanelHide() {
    }

    /** The panel closed to open the recharge page. */
    default void onGiftPanelDismiss() {
    }

    /** The panel's recharge button was clicked. */
    default void onRechargeClick() {
    }

    /** The game centre's turntable was clicked: the room opens its turntable. */
    default void showTurntable() {
    }
}
