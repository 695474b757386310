/*
 * Runs after a short video is deleted, and records its feed id on the activity. When the current
 * card list holds more than two entries it scrolls to the next video and closes the delete dialog.
 * Otherwise it switches off the chest-rain manager, removes the current video and logs action 3.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.homepage.presenter.HomePageDataMgr;

final class ChatFraShortVideoDeleteSuccessRunnable implements Runnable {
    final ChatFraShortVideoDeleteCallback outer;

    ChatFraShortVideoDeleteSuccessRunnable(ChatFraShortVideoDeleteCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.activity.deleteVideoId = outer.video.feed.feedId;
        String listType = outer.activity.videoDataType;
        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.LIVE_ROOM, "" + listType).size();
        if(size > 2) {
            outer.activity.tryScrollToNext(); // 先自动播放下一个视频
            if (outer.video.deleteDialog != null && outer.video.isAlive()) {
                outer.video.deleteDialog.dismiss();
            }
        } else {
            if (outer.video.chestRainManager != null) {
                outer.video.chestRainManager.setActive(false);
            }
            outer.activity.removeCurrentVideo();
            outer.video.reportClick(3);
        }
    }
}
