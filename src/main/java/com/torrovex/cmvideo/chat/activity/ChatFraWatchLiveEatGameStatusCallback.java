/*
 * Handles the result of an eat-game status check by posting to the fragment's UI handler and
 * scanning the returned game states there. Only result code 1 with non-null data is read, and data
 * must then be an EatGameCheckMessage.Result. For each state of type "eat", status 1 calls
 * sendEatGameStatusStart and then onEatGameStatusChange; any other status calls
 * onEatGameStatusUpdate. Several "eat" entries each fire their own calls.
 */
package com.torrovex.cmvideo.chat.activity;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.game.LiveGameState;
import com.cmcm.game.eat.message.EatGameCheckMessage;

import java.util.List;

final class ChatFraWatchLiveEatGameStatusCallback implements AsyncActionCallback {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveEatGameStatusCallback(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onResult(final int result, final Object data) {
        this.fragment.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (result == 1 && data != null) {
                    List list = ((EatGameCheckMessage.Result) data).states;
                    for (int i = 0; i < list.size(); i++) {
                        LiveGameState liveGameState = (LiveGameState) list.get(i);
                        if (TextUtils.equals(liveGameState.type, "eat")) {
                            if (liveGameState.status == 1) {
                                ChatFraWatchLiveEatGameStatusCallback.this.fragment.sendEatGameStatusStart();
                                ChatFraWatchLiveEatGameStatusCallback.this.fragment.onEatGameStatusChange(null);
                            } else {
                                ChatFraWatchLiveEatGameStatusCallback.this.fragment.onEatGameStatusUpdate(null);
                            }
                        }
                    }
                }
            }
        });
    }
}
