/*
 * Adds no behaviour to RecyclerView: each of its three constructors hands its arguments unchanged
 * to the matching RecyclerView constructor.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The room's chat message list.
 */
public class CMRecyclerView extends RecyclerView {
    public CMRecyclerView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form, passing the XML attributes.
     */
    public CMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
