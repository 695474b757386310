package com.torrovex.cmvideo.chat.activity;

/**
 * Clears the game overlays after a round; top and bottom views become invisible but keep their
 * layout space.
 */
final class HideViewsRunnable implements Runnable {
    final int score;
    final boolean hasRecVideo;
    final ChatFraUplive fragment;

    HideViewsRunnable(ChatFraUplive chatFraUplive, int score, boolean hasRecVideo) {
        this.fragment = chatFraUplive;
        this.score = score;
        this.hasRecVideo = hasRecVideo;
    }

    @Override
    public final void run() {
        ChatFraUplive.updateGameViews(this.fragment, this.score, this.hasRecVideo);
        this.fragment.eatGameTopView.setVisibility(4);
        this.fragment.eatGameBottomView.setVisibility(4);
        if (this.fragment.faceDetectView != null) {
            this.fragment.faceDetectView.setVisibility(8);
        }
    }
}
