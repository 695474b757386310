/*
 * Shakes entry icons to draw attention. For each id in the list it looks up the entry in the
 * fragment's entry manager. If the entry's view is visible, it runs a two-second rotate-and-scale
 * animation on it. Entries that are missing, have no view or are not visible are skipped.
 */
package com.torrovex.cmvideo.chat.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.torrovex.cmvideo.chat.manager.entry.ConfigEntry;
import com.torrovex.cmvideo.chat.manager.entry.EntryManager;

import java.util.List;

final class ChatFraUpliveEntryShakeRunnable implements Runnable {
    final ChatFraUplive fragment;

    final List entryIds;

    ChatFraUpliveEntryShakeRunnable(ChatFraUplive fragment, List list) {
        this.fragment = fragment;
        this.entryIds = list;
    }

    @Override
    public final void run() {
        // An empty list or a missing entry manager means no animation at all.
        if (this.entryIds.size() > 0 && this.fragment.entryManager != null) {
            EntryManager entryManager = this.fragment.entryManager;
            List list = this.entryIds;

            if (list != null) {
                // j counts only the entries actually animated, so starts stay back to back: the
                // first visible entry starts at 0 ms, the second at 2000 and the third at 4000,
                // even if hidden entries sit between them.
                int j = 0;
                for (int i = 0; i < list.size(); ++i) {
                    ConfigEntry entry = entryManager.getEntry((Integer) list.get(i));
                    if (entry != null && entry.view != null && entry.view.getVisibility() == View.VISIBLE) {
                        View view = entry.view;

                        // Rotation swings between -20 and 20 degrees twice, and scale pulses to
                        // 1.1 then 0.9; both end at their rest values of 0 and 1.
                        ObjectAnimator ofRotation = ObjectAnimator.ofFloat(view, "rotation", 0.0F, -20.0F, 20.0F, -20.0F, 20.0F, 0.0F);
                        ofRotation.setDuration(2000L);
                        ObjectAnimator ofScaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0F, 1.1F, 0.9F, 1.0F);
                        ofScaleX.setDuration(2000L);
                        ObjectAnimator ofScaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0F, 1.1F, 0.9F, 1.0F);
                        ofScaleY.setDuration(2000L);

                        // visible entries shake one after another
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setStartDelay((j) * 2000);
                        animatorSet.playTogether(ofRotation, ofScaleX, ofScaleY);
                        animatorSet.start();

                        j++;
                    }
                }
            }
        }
    }
}
