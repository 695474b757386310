/*
 * Fills a RecyclerView with the game's top winners, one row each showing avatar, nickname and
 * prize amount. The list starts empty and getItemCount follows its size, so rows exist only for
 * stored winners. Each row is bound from the TriviaTopWinnersBo at its position and gets a click
 * listener that marks the tapped view as selected.
 */
package com.cmcm.game.trivia.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.game.trivia.data.TriviaTopWinnersBo;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;

public class TriviaGameEndUsersAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Put before each winner's amount with a single space between them.
     */
    String currencyPrefix;
    RecyclerViewOnclickListener itemClickListener = null;
    ArrayList<TriviaTopWinnersBo> winners;

    public interface RecyclerViewOnclickListener {
    }

    static final class UserViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private RoundImageView avatarView;
        private TextView moneyView;
        private TextView nameView;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.avatarView = (RoundImageView) itemView.findViewById(R.id.item_user_head);
            this.nameView = (TextView) itemView.findViewById(R.id.item_user_name);
            this.moneyView = (TextView) itemView.findViewById(R.id.item_user_money);
        }
    }

    /**
     * Skips binding for a null holder or a negative position, and returns early when position is
     * past the last winner, e.g. with 3 winners, position 3 > 2.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder viewHolder = (UserViewHolder) holder;
        if (viewHolder != null && position >= 0) {
            if (position > this.winners.size() - 1) {
                return;
            }
            TriviaTopWinnersBo bo = this.winners.get(position);
            // The access_face, access_nickname and access_money getters are called with the same
            // ("", 1) arguments; the drawable is passed as the avatar's default image.
            viewHolder.avatarView.displayImage(bo.access_face("", 1), R.drawable.recommend_card_default_avatar);
            viewHolder.nameView.setText(bo.access_nickname("", 1));
            // With currencyPrefix "$" and money "20", the row reads "$ 20".
            viewHolder.moneyView.setText(this.currencyPrefix + " " + bo.access_money("", 1));
            // A new listener is attached on every bind, replacing the one from the row's previous
            // position.
            viewHolder.rootView.setOnClickListener(new WinnerClickListener(this, bo));
        }
    }

    public TriviaGameEndUsersAdapter(Context context) {
        this.context = context;
        this.winners = new ArrayList();
    }

    public int getItemCount() {
        return this.winners.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row view is not attached here; RecyclerView attaches it
        // later.
        return new UserViewHolder(View.inflate(this.context, R.layout.item_trivia_game_endusers, null));
    }

    /**
     * A tap on a top winner's row. The winner carries no user id and the adapter's listener declares
     * no method, so the tap only marks the row as the one last chosen.
     */
    static final class WinnerClickListener implements View.OnClickListener {
        final TriviaGameEndUsersAdapter adapter;
        final TriviaTopWinnersBo winner;

        WinnerClickListener(TriviaGameEndUsersAdapter adapter, TriviaTopWinnersBo winner) {
            this.adapter = adapter;
            this.winner = winner;
        }

        @Override
        public final void onClick(View view) {
            // Only the tapped view's selected state changes; the stored adapter and winner are not
            // read.
            view.setSelected(true);
        }
    }
}
