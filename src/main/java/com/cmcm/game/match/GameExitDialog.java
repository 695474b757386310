/*
 * A bottom-anchored exit confirmation dialog. Its confirm and cancel buttons both call the
 * listener passed to newInstance, and its close icon only dismisses. onCreateDialog builds a
 * MemoryDialog whose back key is forwarded to the host activity's onBackPressed. It also sets the
 * window to screen width, bottom gravity, a transparent background and a window animation style.
 * onActivityCreated later stretches the window to match its parent. show ignores any exception
 * thrown while showing.
 */
package com.cmcm.game.match;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.cmcm.cmlive.activity.fragment.BaseDialogFra;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.keniu.security.util.MemoryDialog;

public class GameExitDialog extends BaseDialogFra {
    private View.OnClickListener listener;
    private TextView confirmView;
    private ImageView closeView;
    private TextView cancelView;

    public static GameExitDialog newInstance(View.OnClickListener listener) {
        GameExitDialog dialog = new GameExitDialog();
        // The listener is held only in this field and is not put in the fragment's arguments.
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_game_exit, container, false);
        closeView = contentView.findViewById(R.id.dialog_game_close);
        confirmView = contentView.findViewById(R.id.dialog_game_confirm);
        cancelView = contentView.findViewById(R.id.dialog_game_cancel);
        // Cancel and confirm share one listener, so that listener has to tell them apart by view
        // id.
        cancelView.setOnClickListener(listener);
        confirmView.setOnClickListener(listener);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MemoryDialog dialog = new MemoryDialog(getActivity(), R.style.recordShareDialog) {
            @Override
            public final void onBackPressed() {
                // The back key goes to the host activity's onBackPressed instead of the dialog's
                // default cancel handling.
                GameExitDialog.this.getActivity().onBackPressed();
            }
        };
        dialog.initDialog();
        // A touch outside the window cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Window width is set to the full screen width from DimenUtils, with no side padding
            // once the decor view's padding is cleared below.
            lp.width = DimenUtils.getScreenWidth();
            window.setAttributes(lp);
            window.getDecorView().setPaddingRelative(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(R.style.bonus_dialog_anim);
        }

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This runs after onCreateDialog, so this MATCH_PARENT layout replaces the screen width
        // set there.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // DialogFragment.show can throw, for example IllegalStateException after the host's state
        // is saved. Any exception is dropped here and the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
        }
    }
}
