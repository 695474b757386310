package com.torrovex.cmvideo.chat.manager.dialog;

import android.app.Dialog;

import com.keniu.security.util.MemoryDialog;

import java.util.List;

/**
 * The live room's dialogs: one dialog at a time per priority (NO_LIMIT never waits), the dialogs
 * that are showing, and the bottom entry bar that they hide.
 */
public interface IDialogManager {

    enum Priority {
        HIGH, MIDDLE, LOW, NO_LIMIT
    }

    /**
     * Told when a dialog that hid the bottom entry bar is gone. The names that the room's screens
     * use for this event are chained: a listener gets it under the first one that it overrides.
     */
    interface OnBottomEntryDialogListener {
        default void onRestoreBottomEntry() {
            onBottomEntryDismissed();
        }

        default void onBottomEntryDismissed() {
            onBottomEntryDialogClosed();
        }

        default void onBottomEntryDialogClosed() {
        }
    }

    boolean acquire(Priority priority, Object dialog);

    boolean canAcquire(Priority priority, Object dialog);

    void release(Priority priority);

    void addDialog(MemoryDialog dialog);

    void addDialogs(List<Dialog> dialogs);

    void removeDialog(MemoryDialog dialog);

    void dismissDialogsExcept(List<Dialog> exceptThese);

    List<MemoryDialog> getDialogs();

    void refreshBottomEntries();
}
