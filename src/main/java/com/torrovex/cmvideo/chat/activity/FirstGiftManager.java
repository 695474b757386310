package com.torrovex.cmvideo.chat.activity;

import android.view.View;

/** The room's first-gift offer, shown in its view until the viewer closes it. */
public class FirstGiftManager {

    private final View view;

    public FirstGiftManager(View view) {
        this.view = view;
    }

    /** The viewer closed the offer: its view goes. */
    public void close() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
