/*
 * Runs after an eat game ends: it passes the score and video flag to the fragment's game-view
 * update and then hides the game's top and bottom views. The face-detect hint is removed only if
 * it was ever inflated.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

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
        // INVISIBLE keeps the views' layout space, whereas the face hint uses GONE.
        this.fragment.eatGameTopView.setVisibility(View.INVISIBLE);
        this.fragment.eatGameBottomView.setVisibility(View.INVISIBLE);
        if (this.fragment.faceDetectView != null) {
            this.fragment.faceDetectView.setVisibility(View.GONE);
        }
    }
}
