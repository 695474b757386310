package com.cmcm.view;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The floating gift entries of a live room, shown in the room's float gift container.
 */
public class FloatGiftManager {
    private final Activity activity;
    private final ViewGroup container;

    public FloatGiftManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }
}
