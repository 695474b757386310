/*
 * Listens to the gift panel's gold purchase flow for the broadcast fragment. Only a balance change
 * has an effect: it passes the new gold balance to the fragment. The show, result, hide and cancel
 * callbacks do nothing.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2;

final class ChatFraAudioUpliveBuyGold implements ChatGiftFragmentV2.BuyGoldInterface {
    final ChatFraAudioUplive fragment;

    ChatFraAudioUpliveBuyGold(ChatFraAudioUplive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGoldBalanceChanged(short source, int goldBalance, String message) {
        this.fragment.updateGoldBalance(goldBalance);
    }

    @Override
    public final void onBuyGoldShown() {
    }

    @Override
    public final void onBuyGoldResult(int goldBalance, int i, int j) {
    }

    @Override
    public final void onBuyGoldHidden() {
    }

    @Override
    public final void onBuyGoldCanceled() {
    }
}
