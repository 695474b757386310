/*
 * Binds a list of check-in rewards to rows, each showing a picture and "name xcount" text. A null
 * list is replaced by an empty one. A given list is used as it is, so changes to it show only
 * after the caller notifies the adapter. interactive is read at each bind, so changing it affects
 * only rows bound afterwards.
 */
package com.cmcm.user.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.util.ToastUtils;
import com.cmcm.live.R;
import com.cmcm.user.checkin.presenter.info.CheckInItem;
import com.cmcm.view.LowMemImageView;

import java.util.ArrayList;

/**
 * The rewards of a check-in day, in a row: each reward's picture, and its name with the count.
 * While interactive, a tap tells the whole name of the reward.
 */
public class CheckInAdapterForAR extends RecyclerView.Adapter<CheckInAdapterForAR.RewardHolder> {
    private final Context context;
    private final ArrayList<CheckInItem.Reward> rewards;
    public boolean interactive = true;

    public CheckInAdapterForAR(Context context, ArrayList<CheckInItem.Reward> rewards) {
        this.context = context;
        // Kept by reference, not copied.
        this.rewards = rewards != null ? rewards : new ArrayList<CheckInItem.Reward>();
    }

    @Override
    public RewardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardHolder(LayoutInflater.from(context).inflate(R.layout.item_checkin_ar_reward, parent, false));
    }

    @Override
    public void onBindViewHolder(RewardHolder holder, int position) {
        final CheckInItem.Reward reward = rewards.get(position);
        holder.image.displayImage(reward.imageUrl, 0);
        // A reward named "Coin" with count 5 shows "Coin x5"; the tap toasts the same text.
        final String text = reward.name + " x" + reward.count;
        holder.name.setText(text);
        holder.itemView.setOnClickListener(interactive ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(context, text, Toast.LENGTH_SHORT);
            }
        } : null);
        // Must come after setOnClickListener, which makes the view clickable, so that a
        // non-interactive row ignores taps.
        holder.itemView.setClickable(interactive);
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    static final class RewardHolder extends RecyclerView.ViewHolder {
        final LowMemImageView image;
        final TextView name;

        RewardHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.checkin_ar_reward_img);
            name = itemView.findViewById(R.id.checkin_ar_reward_name);
        }
    }
}
