package com.torrovex.cmvideo.chat.util;

import com.torrovex.cmvideo.chat.manager.dialog.IDialogManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lets only one dialog of a screen show at a time: a dialog shows once its owner holds the lock,
 * and frees it when it is gone.
 */
public class ExclusiveDialogBaseManager {

    /** Told that the lock was handed to the owner that waited for it. */
    public interface LockAvailableCallback {
        void onLockAvailable(Object owner);
    }

    /**
     * The lock of one screen. With a dialog manager and a priority it is that manager's lock for
     * the priority; otherwise it is held by one owner at a time. acquire and release are the same
     * calls as tryLock and unlock, under the names their callers use.
     */
    public static class ExclusiveDialogLock {
        public final AtomicBoolean locked = new AtomicBoolean(false);
        public volatile Object owner;
        public LockAvailableCallback waitingCallback;
        public Object waitingOwner;
        private final IDialogManager dialogManager;
        private final IDialogManager.Priority priority;

        public ExclusiveDialogLock() {
            this(null, null);
        }

        public ExclusiveDialogLock(IDialogManager dialogManager, IDialogManager.Priority priority) {
            this.dialogManager = dialogManager;
            this.priority = priority;
        }

        /** True when the owner holds the lock now (it already held it, or it was free). */
        public boolean tryLock(Object newOwner) {
            if (newOwner == null) {
                return false;
            }
            if (dialogManager != null && priority != null) {
                return dialogManager.acquire(priority, newOwner);
            }
            if (locked.compareAndSet(false, true)) {
                owner = newOwner;
                return true;
            }
            return owner == newOwner;
        }

        public boolean canLock(Object newOwner) {
            return newOwner != null && (!locked.get() || owner == newOwner);
        }

        /** Frees the lock if the owner holds it; an owner that waited for it gets it then. */
        public void unlock(Object holder) {
            if (dialogManager != null && priority != null) {
                dialogManager.release(priority);
                return;
            }
            if (holder == null || owner != holder) {
                return;
            }
            LockAvailableCallback callback = waitingCallback;
            if (callback != null) {
                owner = waitingOwner;
                waitingCallback = null;
                waitingOwner = null;
                callback.onLockAvailable(owner);
            } else {
                owner = null;
                locked.set(false);
            }
        }

        public boolean acquire(Object newOwner) {
            return tryLock(newOwner);
        }

        public void release(Object holder) {
            unlock(holder);
        }
    }
}
