package com.cmcm.game.match.presenter;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.game.match.api.GameReplayRequest;
import com.cmcm.game.match.message.GameMatchMessage;

import de.greenrobot.event.EventBus;

/**
 * A matched game screen's presenter: it hears the game's match messages on the main thread from
 * its creation until destroy, and asks the server for another round.
 */
public abstract class BasePresenter {

    protected final Handler handler;

    public BasePresenter(Handler handler) {
        this.handler = handler;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public abstract void onEventMainThread(GameMatchMessage message);

    /** Asks for one more round of the game with the same play; the server answers by a 10007 match message. */
    public void requestReplay(String gameId, String playId) {
        HttpManager.getInstance().sendHttpRequest(new GameReplayRequest(gameId, playId, new AsyncActionCallback() {
            @Override
            public void onResult(int code, Object data) {
                new StringBuilder("replay requested: ").append(code);
            }
        }));
    }

    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
