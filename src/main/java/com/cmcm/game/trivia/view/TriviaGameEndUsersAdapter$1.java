package com.cmcm.game.trivia.view;

import android.view.View;

import com.cmcm.game.trivia.data.TriviaTopWinnersBo;

/**
 * A tap on a top winner's row. The winner carries no user id and the adapter's listener declares
 * no method, so the tap only marks the row as the one last chosen.
 */
final class TriviaGameEndUsersAdapter$1 implements View.OnClickListener {
    final TriviaGameEndUsersAdapter adapter;
    final TriviaTopWinnersBo winner;

    TriviaGameEndUsersAdapter$1(TriviaGameEndUsersAdapter adapter, TriviaTopWinnersBo winner) {
        this.adapter = adapter;
        this.winner = winner;
    }

    @Override
    public final void onClick(View view) {
        view.setSelected(true);
    }
}
