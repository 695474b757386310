/*
 * Works like the large grid adapter, except that its holders are built small, which hides each
 * seat's name; taps still reach the shared listener by position.
 */
package com.cmcm.letter.vcall.view;

import android.content.Context;
import android.view.ViewGroup;

import com.cm.common.adapter.BaseRecyclerAdapter;
import com.cm.common.adapter.BaseRecyclerViewHolder;
import com.cm.common.adapter.OnItemClickListener;

/**
 * The seats of the group audio call in one small row, pictures only.
 */
public class GroupVcallAudioSmallAdapter extends BaseRecyclerAdapter {
    private final OnItemClickListener listener;

    public GroupVcallAudioSmallAdapter(Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
        // Seats only, with no footer row from the base adapter.
        this.showFooter = false;
    }

    @Override
    public BaseRecyclerViewHolder onCreateItemHolder(ViewGroup parent) {
        // Passing true hides the name label in each holder.
        return new GroupVcallAudioSeatHolder(parent, context, true, listener);
    }
}
