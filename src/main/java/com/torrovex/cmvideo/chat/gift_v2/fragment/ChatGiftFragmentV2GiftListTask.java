package com.torrovex.cmvideo.chat.gift_v2.fragment;

import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the panel's waiting gifts (the free ones a top fan gains) at the head of the shown tab, on
 * the panel's handler; a gift the tab already holds is not added twice.
 */
public final class ChatGiftFragmentV2GiftListTask implements Runnable {
    final ChatGiftFragmentV2 fragment;
    final List<GiftV2> gifts;

    public ChatGiftFragmentV2GiftListTask(ChatGiftFragmentV2 fragment, List<GiftV2> gifts) {
        this.fragment = fragment;
        this.gifts = gifts;
    }

    @Override
    public final void run() {
        if (fragment.currentTab == null || gifts == null) {
            return;
        }
        List<GiftV2> tabGifts = fragment.currentTab.gifts != null ? fragment.currentTab.gifts : new ArrayList<GiftV2>();
        int index = 0;
        for (GiftV2 gift : gifts) {
            if (gift != null && !tabGifts.contains(gift)) {
                tabGifts.add(index++, gift);
            }
        }
        fragment.currentTab.gifts = tabGifts;
    }
}
