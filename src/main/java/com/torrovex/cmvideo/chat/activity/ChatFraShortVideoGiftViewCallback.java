/*
 * Forwards gift panel events to the short-video page. A tap on a top giver opens that user's
 * anchor dialog, action counts are logged through reportClick as action codes, and the rank
 * request opens the gift rank overlay.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.shortvideo.gift.ShortGiftTopBean;
import com.cmcm.shortvideo.gift.ShortGiftViewManager;
import com.cmcm.user.BO.AnchorDialogData;

final class ChatFraShortVideoGiftViewCallback implements ShortGiftViewManager.ShortGiftViewCallBack {
    final ChatFraShortVideo video;

    ChatFraShortVideoGiftViewCallback(ChatFraShortVideo video) {
        this.video = video;
    }

    @Override
    public final void onTopUserClick(ShortGiftTopBean bean) {
        video.showAnchorDialog(AnchorDialogData.fromUid(bean.uid));
    }

    @Override
    public final void onAction(int count) {
        video.reportClick(count);
    }

    @Override
    public final void onShowRank() {
        video.showGiftRank();
    }
}
