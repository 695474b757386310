/*
 * Routes clicks from the anchor level dialog back to the fragment through the guide callback that
 * created it. The confirm button's id triggers onLevelConfirm, and any other view id counts as a
 * dismiss.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

import com.cmcm.livesdk.R;

class ChatFraUpliveLevelDialogClickListener implements View.OnClickListener {
    final ChatFraUpliveFirstGuideCallback outer;

    ChatFraUpliveLevelDialogClickListener(ChatFraUpliveFirstGuideCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.new_anchor_level_confirm) {
            this.outer.fragment.onLevelConfirm();
        } else {
            this.outer.fragment.onLevelDismiss();
        }
    }
}
