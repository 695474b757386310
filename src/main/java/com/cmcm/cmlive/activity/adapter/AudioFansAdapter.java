/*
 * Lists fans from the public fans list. Each row shows the fan's avatar URL, user name and
 * formatted score, and a tap anywhere on the row is forwarded to the click listener. The list is
 * set from outside and is read only when a row is bound, so the caller must notify the adapter
 * before a change appears.
 */
package com.cmcm.cmlive.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.FanClickListener;
import com.cmcm.livesdk.R;
import com.cmcm.util.UserUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

import java.util.List;

public class AudioFansAdapter extends RecyclerView.Adapter {
    FanClickListener clickListener;
    public List<HeadIcon> fans;

    public AudioFansAdapter(FanClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before fans is set.
        return fans == null ? 0 : fans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FanHolder tempHolder = (FanHolder) holder;
        final HeadIcon fan = fans.get(position);
        tempHolder.avatar.setImageURI(fan.avatarUrl);
        tempHolder.name.setText(fan.userName);
        // The formatted count is joined with an empty string so that setText always receives a
        // String.
        tempHolder.contribution.setText(UserUtils.formatCount(fan.score) + "");
        tempHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind replaces the row's listener, so a recycled row reports the fan it
                // currently shows, not one it showed earlier.
                clickListener.onFanClick(fan);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_fan, parent, false);
        FanHolder holder = new FanHolder(view);
        return holder;
    }

    static final class FanHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private SimpleDraweeView avatar;
        private TextView name;
        private TextView contribution;

        public FanHolder(View itemView) {
            super(itemView);
            // Kept as a field of its own, next to the base class's itemView, and used as the click
            // target in onBindViewHolder.
            this.itemView = itemView;
            avatar = itemView.findViewById(R.id.sdv_fan_avatar);
            name = itemView.findViewById(R.id.tv_fan_name);
            contribution = itemView.findViewById(R.id.tv_fan_contribute);
        }
    }
}
