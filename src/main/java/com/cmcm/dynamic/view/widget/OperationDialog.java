/*
 * Builds and shows, from the constructor, a list dialog of what can be done with one comment. The
 * rows' labels and their action codes are filled side by side, so a tapped row's index finds its
 * action. Copy is done here through the system clipboard, while delete and resend are handed to
 * the Callback. A caller keeps the dialog through the public field, since it is already shown when
 * the constructor returns.
 */
package com.cmcm.dynamic.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.cmcm.dynamic.presenter.bo.CommentBO;
import com.cmcm.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of a tapped comment, shown at once: its text can be copied; one's own comment
 * (type 1) can be deleted, and sent again while it is unsent; on one's own post (type 3) any
 * comment can be deleted; another's comment on another's post (type 2) can only be copied.
 */
public class OperationDialog {

    /** What the comment list is told of a choice. */
    public interface Callback {
        void onDeleteComment(CommentBO comment);

        void onResendComment(CommentBO comment);
    }

    /**
     * The type passed to the constructor picks the rows: 1 and 3 add delete, and only 1 can add
     * resend.
     */
    public static final int TYPE_OWN_COMMENT = 1;
    public static final int TYPE_OTHERS_COMMENT = 2;
    public static final int TYPE_OWN_FEED = 3;

    /**
     * Internal codes kept in the actions list, not the row positions; a row's position depends on
     * which rows were added before it.
     */
    private static final int ACTION_COPY = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_RESEND = 2;

    public final AlertDialog dialog;

    public OperationDialog(final Activity activity, int type, final CommentBO comment, final Callback callback) {
        // The actions and labels lists always grow together, so they keep the same length and
        // order. Example: type 1, not sent and not sending gives [COPY, DELETE, RESEND], and
        // tapping the third row gives which = 2, which maps to ACTION_RESEND. Type 2 gives [COPY]
        // only.
        final List<Integer> actions = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        actions.add(ACTION_COPY);
        labels.add(activity.getString(R.string.letter_copy));
        if (type == TYPE_OWN_COMMENT || type == TYPE_OWN_FEED) {
            actions.add(ACTION_DELETE);
            labels.add(activity.getString(R.string.letter_delete));
        }
        // Resend is offered only while the comment is neither sent nor already being sent, so a
        // resend in flight is not offered again.
        if (type == TYPE_OWN_COMMENT && !comment.sent && !comment.sending) {
            actions.add(ACTION_RESEND);
            labels.add(activity.getString(R.string.email_verifi_resend));
        }
        dialog = new AlertDialog.Builder(activity)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The dialog is closed before the action runs.
                        d.dismiss();
                        switch (actions.get(which)) {
                            case ACTION_COPY:
                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                if (clipboard != null) {
                                    // A null content is copied as an empty string, and "comment"
                                    // is the clip's label.
                                    clipboard.setPrimaryClip(ClipData.newPlainText("comment", comment.content == null ? "" : comment.content));
                                }
                                break;
                            case ACTION_DELETE:
                                if (callback != null) {
                                    callback.onDeleteComment(comment);
                                }
                                break;
                            case ACTION_RESEND:
                                // The comment is marked as sending before the callback runs, so a
                                // dialog opened for it before the send ends leaves out the resend
                                // row.
                                comment.sending = true;
                                if (callback != null) {
                                    callback.onResendComment(comment);
                                }
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // On a finishing activity the dialog is built but not shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
