/*
 * Shows a bottom-anchored, full-width menu whose rows are built in code: a block list entry when
 * the callback is an AudioHostBottomDialogCallBack, then always a cancel entry. The dismiss
 * listener set in the constructor reports every dismissal to the callback's onDismiss, whether it
 * comes from cancel, from the block list entry or from the platform. AudioHostBottomDialogCallBack
 * routes that onDismiss to its own onDismissed by default, so its implementers only write
 * onDismissed.
 */
package com.cmcm.live.audio.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;

/**
 * The host's menu of an audio live room, at the bottom of the screen: the room's block list, when
 * the host's callback takes it. Closing it tells the callback, so the room can open it again.
 */
public class AudioHostBottomDialog extends Dialog {

    public interface Callback {
        void onDismiss();
    }

    /** The menu's entries, as the host's room answers them. */
    public interface AudioHostBottomDialogCallBack extends Callback {
        void onLinkDownClicked();

        void onDismissed();

        void onBlockListClicked();

        @Override
        default void onDismiss() {
            onDismissed();
        }
    }

    private final Callback callback;

    public AudioHostBottomDialog(Activity activity, Callback callback) {
        super(activity);
        this.callback = callback;
        // With a null callback, dismissals are not reported.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (AudioHostBottomDialog.this.callback != null) {
                    AudioHostBottomDialog.this.callback.onDismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        int padding = DimenUtils.dp2px(16);
        // A plain Callback gets only the cancel entry, since it has no method to receive the block
        // list click.
        if (callback instanceof AudioHostBottomDialogCallBack) {
            TextView blockList = new TextView(getContext());
            blockList.setText(R.string.blacklist_dialog_title);
            blockList.setTextColor(0xff28292e);
            blockList.setTextSize(16);
            blockList.setGravity(Gravity.CENTER);
            blockList.setPadding(padding, padding, padding, padding);
            blockList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AudioHostBottomDialogCallBack) callback).onBlockListClicked();
                    // The callback hears onBlockListClicked first, then onDismiss through the
                    // listener once dismiss runs.
                    dismiss();
                }
            });
            root.addView(blockList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView cancel = new TextView(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(0xff999999);
        cancel.setTextSize(16);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal alone; the callback still hears of it through the dismiss listener.
                dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The window settings follow setContentView; the transparent background leaves only the
        // white root visible, and the layout spans the screen width with its height fitted to the
        // rows.
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
