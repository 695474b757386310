/*
 * Touch listener that removes any pending message 50 from the fragment's UI handler on each touch.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.MotionEvent;
import android.view.View;

final class ChatFraAudioWatchLiveTouch implements View.OnTouchListener {
    final ChatFraAudioWatchLive fragment;

    ChatFraAudioWatchLiveTouch(ChatFraAudioWatchLive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.fragment.uiHandler.removeMessages(50);
        // Returning false leaves the touch unconsumed, so the view's normal handling still runs.
        return false;
    }
}
