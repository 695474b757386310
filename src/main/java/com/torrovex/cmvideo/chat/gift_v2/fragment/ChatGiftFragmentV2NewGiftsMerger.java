/*
 * Runnable that pushes a list of gifts into every owner tab whose tabType is 1, the only type and
 * zero the only offset the constructor sets. A tab with a null list gets a fresh ArrayList holding
 * all the new gifts as given, duplicates included. An existing list gets each gift it does not
 * already contain (by equals) inserted near the front in incoming order.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

import com.torrovex.cmvideo.chat.gift_v2.bean.GiftTabV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;

import java.util.ArrayList;
import java.util.List;

// Merges new gifts into the matching tab, skipping ones it already holds.
public final class ChatGiftFragmentV2NewGiftsMerger implements Runnable {
    final ChatGiftFragmentV2 owner;
    final List list;
    final int tabType;
    final int offset;

    public ChatGiftFragmentV2NewGiftsMerger(ChatGiftFragmentV2 owner, List newgifts) {
        this.owner = owner;
        this.list = newgifts;
        this.tabType = 1;
        this.offset = 0;
    }

    @Override
    public final void run() {
        // A null or empty gift list, or no tabs, makes the run do nothing.
        if (this.list != null && !this.list.isEmpty() && this.owner.tabs != null && !this.owner.tabs.isEmpty()) {
            for (GiftTabV2 tab : this.owner.tabs) {
                if (tab != null && tab.tabType == this.tabType) {
                    if (tab.gifts == null) {
                        tab.gifts = new ArrayList<>();
                        tab.gifts.addAll(this.list);
                    } else {
                        List<GiftV2> latests = tab.gifts;
                        int count = this.list.size();
                        for (int i = 0; i < count; i++) {
                            GiftV2 gift = (GiftV2) this.list.get(i);
                            if (!latests.contains(gift)) {
                                // Example: existing [C, D], new [A, B, C]: A goes to index 0, B to
                                // index 1 giving [A, B, C, D], and C is skipped. Math.min caps the
                                // index at the list size, e.g. an empty list with new [A, A, B]
                                // puts B at 1, not 2.
                                latests.add(Math.min(latests.size(), this.offset + i), gift);
                            }
                        }
                    }
                }
            }
        }
    }
}
