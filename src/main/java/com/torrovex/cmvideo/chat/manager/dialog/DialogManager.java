/*
 * Tracks the dialogs open in a live room and decides which of them may show. Each Priority has its
 * own exclusive lock, created for every enum value in the constructor. acquire, canAcquire and
 * release work on that lock, and NO_LIMIT skips locking altogether. MemoryDialogs go into one list
 * and plain Dialogs into another, and removal and dismissal are posted to the main thread. Adding
 * a dialog hides several bottom entries and the keyboard through the room's managers; removing one
 * may show the bottom bar again.
 */
package com.torrovex.cmvideo.chat.manager.dialog;

import android.app.Dialog;

import com.cm.common.run.MainThreadHandler;
import com.cmcm.live.utils.CommonsSDK;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.cmvideo.chat.manager.ILiveContext;
import com.torrovex.cmvideo.chat.manager.ILiveManager;
import com.torrovex.cmvideo.chat.manager.entry.IEntryManager;
import com.torrovex.cmvideo.chat.manager.keyboard.KeyboardManager;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DialogManager extends ILiveManager implements IDialogManager {
    /**
     * The MemoryDialogs being tracked. getDialogs hands out this same list, not a copy.
     */
    private final List<MemoryDialog> dialogs = new ArrayList<>();
    private final List<Dialog> otherDialogs = new ArrayList<>();
    /**
     * Holds one lock per Priority, filled for every value in the constructor, so get never returns
     * null for a non-null priority.
     */
    private final Map<Priority, ExclusiveDialogBaseManager.ExclusiveDialogLock> priorityLocks = new ConcurrentHashMap<>();

    public DialogManager(ILiveContext context) {
        super(context);
        for (int i = 0; i < Priority.values().length; i++) {
            priorityLocks.put(Priority.values()[i], new ExclusiveDialogBaseManager.ExclusiveDialogLock());
        }
    }

    @Override
    public final boolean acquire(Priority priority, Object dialog) {
        if (priority == null || dialog == null) {
            return false;
        }

        // A destroyed room grants no lock. canAcquire has no such check, so it can answer true
        // where acquire would fail.
        if (liveContext != null && liveContext.isDestroyed()) {
            return false;
        }

        // NO_LIMIT always passes and never holds a lock, so releasing NO_LIMIT later only touches
        // its unused lock.
        if (priority == Priority.NO_LIMIT) {
            return true;
        }

        return priorityLocks.get(priority).tryLock(dialog);
    }

    @Override
    public final boolean canAcquire(Priority priority, Object dialog) {
        if (priority == null || dialog == null) {
            return false;
        }

        if (priority == Priority.NO_LIMIT) {
            return true;
        }

        return priorityLocks.get(priority).canLock(dialog);
    }

    @Override
    public final void release(Priority priority) {
        if (priority == null) {
            return;
        }

        // When another dialog is waiting on this lock, ownership passes straight to it through
        // onLockAvailable and locked stays set. Only when nothing is waiting is the lock cleared
        // and its owner dropped.
        ExclusiveDialogBaseManager.ExclusiveDialogLock lock = priorityLocks.get(priority);
        // 获得最新的高优先级可弹出弹窗
        if (lock.waitingCallback != null) {
            lock.waitingCallback.onLockAvailable(lock.waitingOwner);
        } else {
            lock.locked.set(false);
            lock.owner = null;
        }
    }

    /**
     * Runs release for each priority, so a priority with a waiter hands over to that waiter rather
     * than ending up unlocked.
     */
    public final void releaseAll() {
        for (Map.Entry<Priority, ExclusiveDialogBaseManager.ExclusiveDialogLock> entry : priorityLocks.entrySet()) {
            release(entry.getKey());
        }
    }

    @Override
    public final void addDialog(final MemoryDialog dialog) {
        CommonsSDK.checkMainThread();
        // The mark is set before the duplicate check. Adding a dialog that is already listed still
        // marks it and still hides the entries, but does not list it twice.
        dialog.markAdded();
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
        refreshBottomEntries();
    }

    /** Keeps plain dialogs too, so that dismissDialogsExcept closes them with the others. */
    @Override
    public final void addDialogs(final List<Dialog> list) {
        if (list == null) {
            return;
        }
        for (Dialog d : list) {
            if (d instanceof MemoryDialog) {
                addDialog((MemoryDialog) d);
            } else if (d != null && !otherDialogs.contains(d)) {
                otherDialogs.add(d);
            }
        }
    }

    @Override
    public final void removeDialog(final MemoryDialog dialog) {
        // The mark is set at once on the calling thread. The list change and the bottom-entry
        // restore are posted to the main thread and happen later.
        dialog.markRemoved();
        MainThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (dialogs.contains(dialog)) {
                    dialogs.remove(dialog);
                }
                // Only dialogs that ask for it bring the bottom bar back. A registered listener
                // takes precedence over making the bottom entry manager visible directly.
                if (dialog.shouldShowBottomEntry()) {
                    if (bottomEntryDialogListener != null) {
                        bottomEntryDialogListener.onRestoreBottomEntry();
                    } else {
                        IEntryManager bottomEntryManager = (IEntryManager) liveContext.getManager("MANAGER_BOTTOM_ENTRY");
                        if (bottomEntryManager != null) {
                            bottomEntryManager.setVisible(true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public final void dismissDialogsExcept(final List<Dialog> exceptThese) {
        MainThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                // Plain dialogs are handled first. Each one is removed through the iterator before
                // it is dismissed, which keeps the loop free of ConcurrentModificationException. A
                // null exceptThese dismisses all of them.
                for (ListIterator<Dialog> o = otherDialogs.listIterator(); o.hasNext(); ) {
                    Dialog d = o.next();
                    if (exceptThese == null || !exceptThese.contains(d)) {
                        o.remove();
                        if (d.isShowing()) {
                            d.dismiss();
                        }
                    }
                }
                if (dialogs.size() == 0) {
                    return;
                }

                ListIterator<MemoryDialog> i = dialogs.listIterator();
                while (i.hasNext()) {
                    final MemoryDialog currentItem = i.next();
                    // An empty exceptThese counts the same as null here. Example: dialogs [a, b]
                    // with exceptThese [a] leaves a listed, while b is removed and dismissed if it
                    // is showing.
                    if (exceptThese == null || exceptThese.size() == 0 || !exceptThese.contains(currentItem)) {
                        i.remove();
                        if (currentItem != null && currentItem.isShowing()) {
                            currentItem.dismiss();
                        }
                    }
                }
            }
        });
    }

    @Override
    public final List<MemoryDialog> getDialogs() {
        return dialogs;
    }

    /**
     * Set by the room to restore the bottom entry itself. When it is null, removeDialog makes the
     * bottom entry manager visible instead.
     */
    public IDialogManager.OnBottomEntryDialogListener bottomEntryDialogListener;

    /**
     * Calls hideEntry for entries 1, 10, 101, 104, 103 and 108 and then hides the keyboard;
     * nothing is shown here. In EntryManager, hideEntry only forwards to its OpCallback. The
     * method does nothing when liveContext is null.
     */
    @Override
    public final void refreshBottomEntries() {
        if (liveContext != null) {
            IEntryManager manager = (IEntryManager) liveContext.getManager("MANAGER_BOTTOM_ENTRY");
            if (manager != null) {
                manager.hideEntry(1);
                manager.hideEntry(10);
                manager.hideEntry(101);
                manager.hideEntry(104);
                manager.hideEntry(103);
                manager.hideEntry(108);
            }

            KeyboardManager keyboardManager = (KeyboardManager) liveContext.getManager("MANAGER_KEYBOARD");
            if (keyboardManager != null) {
                keyboardManager.hideKeyboard();
            }
        }
    }

    /**
     * Dismisses every tracked dialog of both kinds, later on the main thread, because a null
     * exception list spares none.
     */
    @Override
    public final void reset() {
        dismissDialogsExcept(null);
    }

}
