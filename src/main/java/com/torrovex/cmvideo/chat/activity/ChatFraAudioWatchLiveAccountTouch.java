/*
 * Touch listener that only lets a logged-in account act. For such an account, the event goes to
 * the fragment's handleTouch, whose result decides whether the touch is consumed.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.MotionEvent;
import android.view.View;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.user.account.AccountManager;

final class ChatFraAudioWatchLiveAccountTouch implements View.OnTouchListener {
    final ChatFraAudioWatchLive fragment;

    ChatFraAudioWatchLiveAccountTouch(ChatFraAudioWatchLive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        new StringBuilder("setOnTouchListener::    event:").append(event.getAction());
        if (AccountManager.getInstance().isLoggedIn()) {
            return this.fragment.handleTouch(event);
        }
        // Without a login, the host's login flow starts with arguments 2 and 5, and the touch is
        // not consumed.
        ApplicationDelegate.getHost().startLogin(ApplicationDelegate.getApplication(), 2, 5);
        return false;
    }
}
