package com.cmcm.game.pkgame.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Window;

import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.keniu.security.util.MemoryDialog;

/**
 * Shows a viewer the PK host's thanks for a gift: the host's face and the thanks, for a few
 * seconds, after which it closes by itself.
 */
public class PKGameThanksDialog {
    /** How long the thanks stays on screen. */
    static final long SHOW_MILLIS = 3000L;

    private final Context context;
    private final String headUrl;
    private final Handler handler;
    private MemoryDialog dialog;
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public PKGameThanksDialog(Context context, String headUrl, Handler handler) {
        this.context = context;
        this.headUrl = headUrl;
        this.handler = handler;
    }

    public final void show() {
        if (dialog == null) {
            dialog = new MemoryDialog(context, R.style.cashDialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_pkgame_thanks);
            ((RoundImageView) dialog.findViewById(R.id.pk_thanks_head)).displayImage(headUrl, R.drawable.default_icon);
        }
        dialog.show();
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, SHOW_MILLIS);
    }

    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public final void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
