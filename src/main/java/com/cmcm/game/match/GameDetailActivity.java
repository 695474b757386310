/*
 * Shows one game-centre game. onCreate reads the game id from the intent, then fetches the whole
 * game list and picks the entry with a matching id; showGame stores it in the game field and draws
 * it. The play and invite buttons read that field. Until the list answers, play does nothing, and
 * invite opens the invite screen without reporting. A missing id, a failed request or no match
 * finishes the page.
 */
package com.cmcm.game.match;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.game.match.api.GameCenterRequest;
import com.cmcm.game.match.dao.GameBean;
import com.cmcm.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * One game of the game centre (GameCenterActivity.GAME_ID): its cover, title and players, found in
 * the centre's list; play looks for a rival, invite opens the friends to invite. A game the list no
 * longer has closes the page.
 */
public class GameDetailActivity extends BaseActivity implements View.OnClickListener {
    private String gameId;
    GameBean game;
    private SimpleDraweeView coverView;
    private TextView titleView;
    private TextView playersView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        // A missing intent or extra leaves gameId null, which the empty check below turns into
        // finishing.
        gameId = getIntent() == null ? null : getIntent().getStringExtra(GameCenterActivity.GAME_ID);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.game_detail_play).setOnClickListener(this);
        findViewById(R.id.game_detail_invite).setOnClickListener(this);
        coverView = (SimpleDraweeView) findViewById(R.id.game_cover);
        titleView = (TextView) findViewById(R.id.game_name);
        playersView = (TextView) findViewById(R.id.game_players);
        if (TextUtils.isEmpty(gameId)) {
            finish();
            return;
        }
        // The result is handled through runOnUiThread, since it touches views and may finish the
        // activity.
        HttpManager.getInstance().sendHttpRequest(new GameCenterRequest(new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page may have been closed while the request ran; then the result is
                        // dropped.
                        if (isFinishing()) {
                            return;
                        }
                        // Only code 1 with a List counts as an answer; items that are not GameBean
                        // are skipped, and the first with an equal id wins.
                        if (code == 1 && data instanceof List) {
                            for (Object item : (List<?>) data) {
                                if (item instanceof GameBean && TextUtils.equals(gameId, ((GameBean) item).gameId)) {
                                    showGame((GameBean) item);
                                    return;
                                }
                            }
                        }
                        // Reached on failure or when no item matched the id.
                        finish();
                    }
                });
            }
        }));
    }

    final void showGame(GameBean bean) {
        game = bean;
        coverView.setImageURI(bean.picUrl);
        titleView.setText(bean.title);
        // The count is shown as, e.g., "120 players" for a playNum of 120.
        playersView.setText(String.valueOf(bean.playNum) + " players");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.game_detail_play) {
            // Play needs the loaded game, so a tap before the list arrives is ignored.
            if (game != null) {
                GameMatchReporter.report((byte) 6, 1, game.gameId);
                GameMatchActivity.start(this, game);
            }
        } else if (id == R.id.game_detail_invite) {
            if (game != null) {
                GameMatchReporter.report((byte) 6, 2, game.gameId);
            }
            // Invite opens the invite screen even before the game is known; only the report needs
            // it.
            GameInviteActivity.start(this);
        }
    }
}
