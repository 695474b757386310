package com.torrovex.cmvideo.chat.activity;

import android.view.View;

import com.cmcm.livesdk.R;

/**
 * Click handler for the anchor level dialog.
 */
class ChatFraUpliveLevelDialogClickListener implements View.OnClickListener {
    final ChatFraUpliveFirstGuideCallback this$1;

    ChatFraUpliveLevelDialogClickListener(ChatFraUpliveFirstGuideCallback this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClick(View view) {
        // Only the confirm id confirms; any other clicked view dismisses.
        if (view.getId() == R.id.new_anchor_level_confirm) {
            this.this$1.fragment.onLevelConfirm();
        } else {
            this.this$1.fragment.onLevelDismiss();
        }
    }
}
