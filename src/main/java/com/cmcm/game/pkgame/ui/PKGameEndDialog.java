/*
 * Shows the PK result window: a heading chosen from resultType, and each host's face, name and
 * score. show() builds the window once and reopens the same one on later calls. Tapping a face
 * sends a HeadIcon for that host through the callback. The close button, dismiss(), or any other
 * way the window closes all end in callBack.onDismiss().
 */
package com.cmcm.game.pkgame.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

/**
 * The PK host's result when a PK ends: won (result 1), lost (0) or drawn (2), with both hosts'
 * faces, names and scores; a face opens that host's card, and the room hears when it closes.
 */
public class PKGameEndDialog {

    /** What the host's room does with the dialog: a host's card to show, the dialog gone. */
    public interface IDialogCallBack {
        /**
         * This is called every time the window closes, however it was closed.
         */
        void onDismiss();

        void onHeadClick(HeadIcon icon);
    }

    private final Context context;
    final String vcallId;
    final String gameId;
    private final PKGameUserData self;
    private final PKGameUserData opponent;
    private final int resultType;
    private final IDialogCallBack callBack;
    /**
     * The window is created lazily on the first show() and kept afterwards. It is null until then.
     */
    private MemoryDialog dialog;

    public PKGameEndDialog(Context context, String vcallId, String gameId, PKGameUserData self,
                           PKGameUserData opponent, int resultType, IDialogCallBack callBack) {
        this.context = context;
        this.vcallId = vcallId;
        this.gameId = gameId;
        this.self = self;
        this.opponent = opponent;
        this.resultType = resultType;
        this.callBack = callBack;
    }

    public final void show() {
        // A second show() reopens the built window without binding the users again, so changes to
        // self or opponent made since are not shown.
        if (dialog != null) {
            dialog.show();
            return;
        }
        dialog = new MemoryDialog(context, R.style.cashDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pkgame_end);
        // Result 1 picks the win text and 0 the loss text. Any other value, such as 2 or -1, picks
        // the draw text.
        int result = resultType == 1 ? R.string.pkgame_live_toast_pk_audience_pkend_success
                : resultType == 0 ? R.string.pkgame_live_toast_pk_audience_pkend_faild
                : R.string.pkgame_live_toast_pk_audience_pkend_draw;
        ((TextView) dialog.findViewById(R.id.pk_end_result)).setText(result);
        // The same helper binds both hosts, each to its own head, name and score views.
        bindUser(self, R.id.pk_end_self_head, R.id.pk_end_self_name, R.id.pk_end_self_score);
        bindUser(opponent, R.id.pk_end_opponent_head, R.id.pk_end_opponent_name, R.id.pk_end_opponent_score);
        dialog.findViewById(R.id.pk_end_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here also fires the dismiss listener below, so the room hears of it.
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callBack != null) {
                    callBack.onDismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * The user must not be null. The score shows mark in decimal, for example 1520 as "1520".
     */
    private void bindUser(final PKGameUserData user, int headId, int nameId, int scoreId) {
        RoundImageView head = (RoundImageView) dialog.findViewById(headId);
        head.displayImage(user.headUrl, R.drawable.default_icon);
        ((TextView) dialog.findViewById(nameId)).setText(user.nickname);
        ((TextView) dialog.findViewById(scoreId)).setText(String.valueOf(user.mark));
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // A tap builds a fresh HeadIcon from the uid, nickname and face of the host
                    // whose face it was.
                    callBack.onHeadClick(new HeadIcon(user.uid, user.nickname, user.headUrl, null, 2, 0));
                }
            }
        });
    }

    public final void dismiss() {
        // If the window was never built or is already hidden, this does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
