/*
 * When the grade popup closes, shows the closed arrow, schedules
 * ChatGiftFragmentV2GradeClickRestorer 500 ms later on the owner's uiHandler, and reports through
 * giftOperationStat.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

import android.widget.PopupWindow;

import com.cmcm.livesdk.R;

final class ChatGiftFragmentV2GradePopupDismissListener implements PopupWindow.OnDismissListener {
    final ChatGiftFragmentV2 owner;

    ChatGiftFragmentV2GradePopupDismissListener(ChatGiftFragmentV2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        if (this.owner.selectGradeArrow != null) {
            this.owner.selectGradeArrow.setBackgroundResource(R.drawable.grade_arrow_close);
        }
        // The delay keeps the tap that dismissed the popup from reopening it at once.
        this.owner.uiHandler.postDelayed(new ChatGiftFragmentV2GradeClickRestorer(this), 500L);
        // The stat call runs on each dismiss, whether or not the arrow view exists.
        this.owner.giftOperationStat();
    }
}
