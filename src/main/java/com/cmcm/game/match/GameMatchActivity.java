/*
 * Runs the wait for a rival. onCreate reads the game from the intent, registers on the EventBus
 * and joins the pool, which sets matching and starts the ring animation. The join answer arms
 * timeoutTask with the server's timeout. The bus delivers match messages: a confirm request is
 * answered, and a success for this game sets matched, cancels the timer and opens the play screen.
 * The matching and matched flags decide whether the timer, a late join answer, a message or
 * onDestroy still act. quitPool is sent only when leaving while still matching.
 */
package com.cmcm.game.match;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.game.match.api.GameMatchConfirmRequest;
import com.cmcm.game.match.api.GameMatchJoinRequest;
import com.cmcm.game.match.api.GameMatchQuitRequest;
import com.cmcm.game.match.dao.GameBean;
import com.cmcm.game.match.message.GameMatchConstants;
import com.cmcm.game.match.message.GameMatchMessage;
import com.cmcm.game.match.widget.SpreadView;
import com.cmcm.live.R;

import de.greenrobot.event.EventBus;

/**
 * Finds a rival for a game: joins the game's match pool and waits, rings spreading, for the
 * server's match messages until the pool's time runs out. A confirmation asked for is confirmed
 * with its play; a match found opens the play screen with the match and the game. Leaving, or the
 * time running out, quits the pool.
 */
public class GameMatchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key for the parcelable game, put by start and read in onCreate.
     */
    public static final String EXTRA_GAME_BEAN = "extra_game_bean";

    private GameBean gameBean;
    private SpreadView spreadView;
    private TextView statusText;
    /** In the pool and waiting for a rival. */
    boolean matching;
    /**
     * Set once a match succeeds; after that, join answers, messages and the timeout are ignored
     * and the pool is not quit.
     */
    boolean matched;
    /**
     * A main-looper handler, so join answers and the timeout touch views on the UI thread;
     * onDestroy clears it.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // The timer can still fire after a match or a quit; then it does nothing.
            if (matching && !matched) {
                quitPool();
                stopSpread();
                statusText.setText(R.string.pkgame_host_match_timeout);
                ToastUtils.showResource(GameMatchActivity.this, R.string.pkgame_host_match_timeout, Toast.LENGTH_SHORT);
            }
        }
    };

    public static void start(Context context, GameBean bean) {
        Intent intent = new Intent(context, GameMatchActivity.class);
        intent.putExtra(EXTRA_GAME_BEAN, bean);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_match);
        gameBean = getIntent() == null ? null : (GameBean) getIntent().getParcelableExtra(EXTRA_GAME_BEAN);
        // Every later step reports or sends requests with gameId, so the page closes without one.
        if (gameBean == null || TextUtils.isEmpty(gameBean.gameId)) {
            finish();
            return;
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.game_match_cancel).setOnClickListener(this);
        ((TextView) findViewById(R.id.game_match_title)).setText(gameBean.title);
        statusText = (TextView) findViewById(R.id.game_match_status);
        spreadView = (SpreadView) findViewById(R.id.game_match_spread);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        joinPool();
    }

    private void joinPool() {
        matching = true;
        statusText.setText(R.string.pkgame_live_toast_match_start);
        startSpread();
        GameMatchReporter.report((byte) 2, 1, gameBean.gameId);
        HttpManager.getInstance().sendHttpRequest(new GameMatchJoinRequest(gameBean.gameId, System.currentTimeMillis(),
                new AsyncActionCallback() {
                    @Override
                    public void onResult(final int code, final Object data) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The answer may arrive after the page closed or after a match
                                // message already won; either way it is dropped.
                                if (isFinishing() || matched) {
                                    return;
                                }
                                if (code != 1 || !(data instanceof GameMatchJoinRequest.Result)) {
                                    matching = false;
                                    stopSpread();
                                    statusText.setText(R.string.tips_network_error);
                                    return;
                                }
                                GameMatchJoinRequest.Result result = (GameMatchJoinRequest.Result) data;
                                handler.removeCallbacks(timeoutTask);
                                // The timeout is taken in seconds, so 30 becomes 30000 ms; any
                                // earlier timer is removed first so only one is pending.
                                handler.postDelayed(timeoutTask, result.timeout * 1000L);
                            }
                        });
                    }
                }));
    }

    /** The match messages: a confirmation asked for, or the match found. */
    public void onEventMainThread(GameMatchMessage message) {
        // Messages count only while waiting in the pool and before a match.
        if (message == null || !matching || matched) {
            return;
        }
        Object bean = message.getMessageBean();
        // A type 10006 message with a MatchBean is answered with a confirm for its play id and no
        // callback, and the wait goes on.
        if (message.getType() == 10006 && bean instanceof GameMatchConstants.MatchBean) {
            HttpManager.getInstance().sendHttpRequest(new GameMatchConfirmRequest(
                    ((GameMatchConstants.MatchBean) bean).playId, null));
            return;
        }
        if (!(bean instanceof GameMatchConstants.MatchSuccessBean)) {
            return;
        }
        GameMatchConstants.MatchSuccessBean result = (GameMatchConstants.MatchSuccessBean) bean;
        // A success for another game is ignored; an empty game id is taken as this one.
        if (!TextUtils.isEmpty(result.game.gameId) && !TextUtils.equals(result.game.gameId, gameBean.gameId)) {
            return;
        }
        matched = true;
        matching = false;
        handler.removeCallbacks(timeoutTask);
        stopSpread();
        // The parsed bean holds only the game id, so the full game is put in before the play
        // screen gets it.
        result.game = gameBean;
        GameMatchReporter.report((byte) 2, 3, gameBean.gameId);
        ToastUtils.showResource(this, R.string.message_game_matched, Toast.LENGTH_SHORT);
        GamePlayActivity.start(this, result, gameBean);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both the back and cancel buttons land here; leaving then quits the pool in onDestroy.
        GameMatchReporter.report((byte) 2, 2, gameBean.gameId);
        finish();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops the pending timeout and any queued join answer, so nothing runs on a destroyed
        // page.
        handler.removeCallbacksAndMessages(null);
        // Quits only while still waiting; after a match, a timeout or a failed join there is
        // nothing to leave.
        if (matching && !matched) {
            quitPool();
        }
        stopSpread();
        super.onDestroy();
    }

    private void quitPool() {
        matching = false;
        HttpManager.getInstance().sendHttpRequest(new GameMatchQuitRequest(gameBean.gameId, null));
    }

    private void startSpread() {
        if (spreadView == null) {
            return;
        }
        spreadView.setVisibility(View.VISIBLE);
        // One animator per slot of the view's array, each starting 500 ms after the previous one,
        // so three slots start at 0, 500 and 1000 ms; each writes its ring's progress and redraws.
        for (int i = 0; i < spreadView.animators.length; i++) {
            final int ring = i;
            ValueAnimator animator = SpreadView.createAnimator();
            animator.setStartDelay(i * 500L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    spreadView.progress[ring] = (Float) animation.getAnimatedValue();
                    spreadView.invalidate();
                }
            });
            spreadView.animators[i] = animator;
            animator.start();
        }
    }

    private void stopSpread() {
        // Null when onCreate finished early without a game, yet onDestroy still calls this.
        if (spreadView != null) {
            spreadView.stop();
        }
    }
}
