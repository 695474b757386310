/*
 * Inflates the seat layout once per holder, then bind redraws avatar, name and mute mark from the
 * holder's GroupAudioUser; the small flag, fixed at creation, only decides whether the name shows.
 */
package com.cmcm.letter.vcall.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aaalive.live.R;
import com.cm.common.adapter.BaseRecyclerViewHolder;
import com.cm.common.adapter.OnItemClickListener;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.view.LowMemImageView;

/**
 * A seat of the group audio call: its user's avatar and name (an empty seat shows the default
 * picture), a mark while the seat's microphone is closed; a tap picks the seat.
 */
class GroupVcallAudioSeatHolder extends BaseRecyclerViewHolder<GroupAudioUser> {
    private final LowMemImageView avatar;
    private final ImageView muteMark;
    private final TextView name;

    GroupVcallAudioSeatHolder(ViewGroup parent, Context context, boolean small, final OnItemClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.group_vcall_audio_seat_item, parent, false), context);
        avatar = itemView.findViewById(R.id.seat_avatar);
        muteMark = itemView.findViewById(R.id.seat_mute);
        name = itemView.findViewById(R.id.seat_name);
        name.setVisibility(small ? View.GONE : View.VISIBLE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative position means the holder no longer maps to a seat, so that tap is
                // dropped.
                if (listener != null && getAdapterPosition() >= 0) {
                    listener.onSeatSelected(getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void bind(int position) {
        GroupAudioUser user = getData();
        // A seat counts as empty when it has no user or the user's uid is null or empty.
        boolean empty = user == null || TextUtils.isEmpty(user.uid);
        // Empty seats pass no face, so the default icon shows.
        avatar.displayImage(empty ? null : user.face, R.drawable.default_icon);
        name.setText(empty ? "" : user.nickname);
        // The mark shows only for a taken seat whose microphone is closed.
        muteMark.setVisibility(!empty && !user.isVoiceOpen ? View.VISIBLE : View.GONE);
    }
}
