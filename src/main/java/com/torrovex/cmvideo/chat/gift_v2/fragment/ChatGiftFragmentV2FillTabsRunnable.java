/*
 * Deferred task that refills the owner's gift tabs, but only when tabs are loaded, the activity
 * exists and is neither finishing nor destroyed, and the fragment is added.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

final class ChatGiftFragmentV2FillTabsRunnable implements Runnable {
    final ChatGiftFragmentV2 owner;

    ChatGiftFragmentV2FillTabsRunnable(ChatGiftFragmentV2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        StringBuilder stringBuilder = new StringBuilder("ChatGiftFragmentV2::fillUi tabSize=");
        stringBuilder.append(this.owner.tabs == null ? "-1" : (Object) Integer.valueOf(this.owner.tabs.size()));
        if (this.owner.tabs == null) {
            return;
        }
        // If any check fails, the fill is dropped; nothing here reschedules it.
        if (this.owner.activity != null && !this.owner.activity.isFinishing()
                && !this.owner.activity.isDestroyed() && this.owner.isAdded()) {
            // The eat-game tab is hidden before filling unless that game has already started.
            if (!this.owner.eatGameStarted) {
                this.owner.hideEatGameTab();
            }
            this.owner.fillGiftTabs();
        }
    }
}
