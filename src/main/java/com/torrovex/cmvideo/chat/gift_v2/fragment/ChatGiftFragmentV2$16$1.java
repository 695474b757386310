package com.torrovex.cmvideo.chat.gift_v2.fragment;

final class ChatGiftFragmentV2$16$1 implements Runnable {
    final ChatGiftFragmentV2$16 outer;

    ChatGiftFragmentV2$16$1(ChatGiftFragmentV2$16 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.owner.selectGradeLayout.setOnClickListener(this.outer.owner);
    }
}
