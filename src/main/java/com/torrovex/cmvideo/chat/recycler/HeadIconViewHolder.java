/*
 * Holds the views of one chat head row, found by id once in the constructor, and keeps the click
 * callback the adapter passes in. It registers itself as the head view's click listener, but
 * onBindViewHolder sets a listener of its own on that view at every bind.
 */
package com.torrovex.cmvideo.chat.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.livesdk.R;
import com.cmcm.user.bag.view.LevelHeadView;
import com.cmcm.view.LowMemImageView;

public class HeadIconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Refers to the same view as the inherited itemView.
     */
    public View itemView;
    public LevelHeadView levelHead;
    public TextView contribution;
    public LowMemImageView topIcon;
    private HeadIconAdapter.HeadIconViewHolderCallBack callback;

    public HeadIconViewHolder(View itemView, HeadIconAdapter.HeadIconViewHolderCallBack callback) {
        super(itemView);
        this.callback = callback;
        levelHead = itemView.findViewById(R.id.chat_icon_xx);
        levelHead.setOnClickListener(this);
        contribution = itemView.findViewById(R.id.chat_live_contribution);
        topIcon = itemView.findViewById(R.id.chat_icon_tops);
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
    }
}
