/*
 * Base dialog fragment that builds its dialog as a MemoryDialog for the hosting activity with the
 * fragment's theme. It keeps a main-looper Handler on which subclasses can post UI work, and
 * offers a liveness check to run before touching the activity.
 */
package com.cmcm.cmlive.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.cmcm.view.RTLDialogFragment;
import com.keniu.security.util.MemoryDialog;

public class BaseDialogFra extends RTLDialogFragment {
    public View contentView;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MemoryDialog(getActivity(), getTheme());
    }

    public boolean isActivityAlive() {
        Activity activity = getActivity();
        // All four conditions must hold; getActivity() is checked first, so the later calls never
        // run against a null activity.
        return activity != null && isAdded() && !activity.isFinishing() && !activity.isDestroyed();
    }

}
