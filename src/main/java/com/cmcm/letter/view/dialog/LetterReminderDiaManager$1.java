package com.cmcm.letter.view.dialog;

import android.content.DialogInterface;

import com.cmcm.cmlive.activity.VideoListActivity;

/**
 * Dismiss hook: it drops the manager's reference so a new reminder can be created, then notifies
 * the activity.
 */
public final class LetterReminderDiaManager$1 implements DialogInterface.OnDismissListener {
    final LetterReminderDiaManager manager;
    final VideoListActivity activity;

    public LetterReminderDiaManager$1(LetterReminderDiaManager letterremindermanager,
            VideoListActivity videolistactivity) {
        manager = letterremindermanager;
        activity = videolistactivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface) {
        // Cleared before the activity callback, so the callback already sees no active dialog.
        manager.reminderDialog = null;
        activity.onReminderDialogDismissed();
    }
}
