/*
 * Posted with a delay by ChatGiftFragmentV2GradePopupDismissListener; sets the owner back as the
 * click listener of selectGradeLayout.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

final class ChatGiftFragmentV2GradeClickRestorer implements Runnable {
    final ChatGiftFragmentV2GradePopupDismissListener outer;

    ChatGiftFragmentV2GradeClickRestorer(ChatGiftFragmentV2GradePopupDismissListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.owner.selectGradeLayout.setOnClickListener(this.outer.owner);
    }
}
