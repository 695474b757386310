/*
 * Binds a list of ContributionUserInfo to rows of the contribution layout. Callers fill the public
 * list directly, and the adapter neither copies nor watches it, so they must notify the adapter
 * after a change. getItemCount and onBindViewHolder read the list at the moment they are called.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;

/**
 * The contributors of a leaderboard's popup, one row each with rank, face and nickname.
 */
public class LeaderBoardContributionAdapter extends RecyclerView.Adapter<LeaderBoardContributionAdapter.Holder> {
    public final ArrayList<ContributionUserInfo> list = new ArrayList<>();
    public LeaderBoardContributionView.OnItemClickListener onItemClickListener;
    private final Context context;

    public LeaderBoardContributionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Looks up the rank, face and name views once per inflated row, so binding does not search the
     * view tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView rank;
        final RoundImageView face;
        final TextView name;

        Holder(View view) {
            super(view);
            rank = view.findViewById(R.id.contribution_rank);
            face = view.findViewById(R.id.contribution_face);
            name = view.findViewById(R.id.contribution_name);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_leader_board_contribution, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ContributionUserInfo info = list.get(position);
        // A rank of 0 or less falls back to the row's 1-based position, so rank 0 at position 2
        // shows "3".
        holder.rank.setText(String.valueOf(info.rank > 0 ? info.rank : position + 1));
        holder.face.displayImage(info.face, R.drawable.default_icon);
        holder.name.setText(info.nickname);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
