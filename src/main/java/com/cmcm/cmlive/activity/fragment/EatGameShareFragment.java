/*
 * Inflates a two-button layout and forwards each tap to an optional listener: the OK button calls
 * onShareConfirmed and the cancel button calls onShareCancelled.
 */
package com.cmcm.cmlive.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cmcm.live.R;

/**
 * Asks the host, after an eating game, whether to share the game's video; the answer goes to the
 * listener.
 */
public class EatGameShareFragment extends Fragment {
    /**
     * Public and never set here, so the host assigns it; while it is null, taps on either button
     * do nothing.
     */
    public OnGameShareListener listener;

    public interface OnGameShareListener {
        void onShareConfirmed();

        void onShareCancelled();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fra_eat_game_share, container, false);
        // The listener is read when the tap happens, not at inflation, so a listener assigned
        // after the view exists still gets the taps.
        root.findViewById(R.id.eat_game_share_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareConfirmed();
            }
        });
        root.findViewById(R.id.eat_game_share_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareCancelled();
            }
        });
        return root;
    }
}
