package com.cmcm.game.pkgame.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.cmcm.livesdk.R;
import com.keniu.security.util.MyAlertDialog;

/**
 * The PK host's offer of another round with the same opponent: play again or not. Its window is
 * built by the host control; either button answers and closes it, closing it otherwise tells the
 * callback that it went unanswered.
 */
public class PKGamePlayAgainDialog implements View.OnClickListener {

    public interface IDialogCallBack {
        void onDismiss();

        void onDisagree();

        void onAgree();
    }

    public MyAlertDialog dialog;
    public final Context context;
    public final String vid;
    public final String streamId;
    final IDialogCallBack callBack;
    public TextView disagreeButton;
    public TextView againButton;

    public PKGamePlayAgainDialog(Context context, String vid, String streamId, IDialogCallBack callBack) {
        this.context = context;
        this.vid = vid;
        this.streamId = streamId;
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        if (callBack != null) {
            if (v.getId() == R.id.again) {
                callBack.onAgree();
            } else if (v.getId() == R.id.disagree) {
                callBack.onDisagree();
            }
        }
        dismiss();
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The window closed: it is forgotten and the callback told. */
    final void onClosed() {
        dialog = null;
        if (callBack != null) {
            callBack.onDismiss();
        }
    }

    /** The play-again window closed. */
    public static final class CloseOnDismissListener implements DialogInterface.OnDismissListener {
        final PKGamePlayAgainDialog dialog;

        public CloseOnDismissListener(PKGamePlayAgainDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onDismiss(DialogInterface d) {
            dialog.onClosed();
        }
    }

    /** The play-again window was cancelled (back): it closes as unanswered. */
    public static final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
        final PKGamePlayAgainDialog dialog;

        public DismissOnCancelListener(PKGamePlayAgainDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onCancel(DialogInterface d) {
            dialog.dismiss();
        }
    }
}
