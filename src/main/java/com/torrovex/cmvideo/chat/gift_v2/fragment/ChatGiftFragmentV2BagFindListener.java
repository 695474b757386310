/*
 * Once the bag fragment reports its bags are found, looks up the bag named targetName in its
 * bagList and hands it to the owner's consumeGiftBag, logging success or failure, then detaches
 * itself from the bag fragment.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

import android.text.TextUtils;

import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagV2;

public final class ChatGiftFragmentV2BagFindListener implements ChatGiftBagFragmentV2.OnGiftBagFindListener {
    final ChatGiftFragmentV2 owner;
    final String targetName;

    public ChatGiftFragmentV2BagFindListener(ChatGiftFragmentV2 owner, String targetName) {
        this.owner = owner;
        this.targetName = targetName;
    }

    @Override
    public final void onGiftBagFound() {
        // With no bag fragment, nothing is looked up and the listener stays attached.
        if (this.owner.bagFragment != null) {
            ChatGiftBagFragmentV2 bagFragment = this.owner.bagFragment;
            String targetName = this.targetName;
            GiftBagV2 giftBag = null;
            if (!(bagFragment.bagList == null || bagFragment.bagList.isEmpty())) {
                int i = 0;
                // A linear scan that skips null entries, where the first name match wins: for
                // [null, A, B, B] and target B it stops at index 2. TextUtils.equals also matches
                // a null name to a null target.
                while (i < bagFragment.bagList.size()) {
                    if (bagFragment.bagList.get(i) == null || !TextUtils.equals(bagFragment.bagList.get(i).getName(), targetName)) {
                        i++;
                    } else {
                        giftBag = bagFragment.bagList.get(i);
                        break;
                    }
                }
            }
            if (giftBag == null) {
                LogHelper.d(ChatGiftFragmentV2.TAG, "onGiftsGet Failed");
            } else {
                StringBuilder stringBuilder = new StringBuilder("onGiftsGet Success=");
                stringBuilder.append(giftBag.toString());
                LogHelper.d(ChatGiftFragmentV2.TAG, stringBuilder.toString());
                this.owner.consumeGiftBag(giftBag);
            }
            // Cleared after any lookup, found or not, so it fires only once.
            this.owner.bagFragment.findListener = null;
        }
    }
}
