/*
 * Reacts to game-match messages in a replay flow. A rival replay request is passed to the
 * callback, a confirm message triggers an HTTP confirm request for its play id, and a ready
 * message hands the play id to the callback. Message types other than these three are ignored.
 */
package com.cmcm.game.match.presenter;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.game.match.api.GameMatchConfirmRequest;
import com.cmcm.game.match.message.GameMatchConstants;
import com.cmcm.game.match.message.GameMatchMessage;

public class GamePlayPresenter extends BasePresenter {

    private final ReplayCallback callback;

    public GamePlayPresenter(ReplayCallback callback, Handler handler) {
        super(handler);
        this.callback = callback;
    }

    public interface ReplayCallback {

        void onRivalReplayRequested();

        void onReplayReady(String playId);
    }

    @Override
    public void onEventMainThread(final GameMatchMessage message) {
        if (message == null) {
            return;
        }
        switch (message.getType()) {
            case 10005:
                callback.onRivalReplayRequested();
                break;

            case 10006:
                // The bean is cast to MatchBean without a check, so type 10006 and 10007 messages
                // must carry a non-null MatchBean.
                final GameMatchConstants.MatchBean matchBean = (GameMatchConstants.MatchBean) message.getMessageBean();

                // The confirm request carries only the play id; matchBean is final so the result
                // callback can read it.
                GameMatchConfirmRequest request = new GameMatchConfirmRequest(matchBean.playId, new AsyncActionCallback() {
                    @Override
                    public void onResult(int code, Object data) {
                        if (code == 1 && data instanceof Boolean) {
                            new StringBuilder().append("match confirmed playId = ").append(matchBean.playId).toString();
                        }
                    }
                });
                HttpManager.getInstance().sendHttpRequest(request);
                break;

            case 10007:
                final GameMatchConstants.MatchBean matchBean2 = (GameMatchConstants.MatchBean) message.getMessageBean();

                callback.onReplayReady(matchBean2.playId);
                break;
        }
    }
}
