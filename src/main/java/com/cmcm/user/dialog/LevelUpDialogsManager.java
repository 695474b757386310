/*
 * Shows a level-up notice after a 1.5-second delay, choosing between two flows based on the
 * pending LevelUpMsgBean: a banner dialog, or a text dialog that leads into an action dialog.
 * showLevelUp stores the message and reschedules a single handler message, so of several calls
 * made within the delay only the last message is shown. Each dialog opens only after acquireLock
 * succeeds for this manager, and each dialog's dismiss listener unlocks it again. release ends the
 * manager for good: it closes the dialogs, sets the dismissed flag that the show paths check,
 * drops pending messages and clears the activity.
 */
package com.cmcm.user.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.torrovex.cmvideo.chat.activity.LevelUpMsgBean;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;

public class LevelUpDialogsManager {

    /**
     * Read when the delayed message fires, not when showLevelUp is called, so a later call
     * replaces what will be shown.
     */
    LevelUpMsgBean levelUpMsg;
    Activity activity;
    LevelUpDialog0 levelUpTextDialog;
    LevelUpDialog1 levelUpActionDialog;
    LevelUpDialogNew levelUpBannerDialog;
    /**
     * One-way flag set only by release.
     */
    boolean dismissed = false;
    /**
     * Created on the first showLevelUp call with a non-null message; the no-argument Handler
     * constructor binds it to the looper of the calling thread.
     */
    private Handler handler;

    LevelUpDialog1.DialogActionInterF actionCallback;
    ExclusiveDialogBaseManager.ExclusiveDialogLock exclusiveLock;

    /**
     * The lock and the callback may be null: a null lock lets every dialog show, and a null
     * callback skips the banner's action report.
     */
    public LevelUpDialogsManager(Activity activity, ExclusiveDialogBaseManager.ExclusiveDialogLock lock, LevelUpDialog1.DialogActionInterF callback) {
        this.activity = activity;
        actionCallback = callback;
        exclusiveLock = lock;
    }

    public final void showLevelUp(LevelUpMsgBean levelUpMsgBean) {
        // A missing or finishing activity releases the manager instead of scheduling anything;
        // after release the activity is null, so later calls also end here.
        if (activity == null || activity.isFinishing()) {
            release();
            return;
        }
        if (levelUpMsgBean != null) {
            // Closes any dialog still open from an earlier message before the new one is stored.
            dismissDialogs();
            levelUpMsg = levelUpMsgBean;
            if (handler == null) {
                handler = new Handler() {
                    @Override
                    public final void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            // Only a message with count above zero and type 1 takes the
                            // text-then-action flow; a null message, a count of 0 or less, or any
                            // other type gets the banner. Example: type 2 with count 3 shows the
                            // banner.
                            if (levelUpMsg == null || (levelUpMsg.count <= 0) || (levelUpMsg.type != 1)) {
                                if (!dismissed && activity != null && !activity.isFinishing() && acquireLock(exclusiveLock)) {
                                    levelUpBannerDialog = LevelUpDialogNew.newInstance(activity, levelUpMsg);
                                    levelUpBannerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public final void onDismiss(DialogInterface dialog) {
                                            // Reports the first item's text, or an empty string
                                            // when the message or its item list is null or empty,
                                            // together with the action type.
                                            if (levelUpBannerDialog.actionClicked && actionCallback != null) {
                                                actionCallback.onLevelActionWithType(levelUpBannerDialog.levelUpMsg != null && levelUpBannerDialog.levelUpMsg.items != null && !levelUpBannerDialog.levelUpMsg.items.isEmpty() ? levelUpBannerDialog.levelUpMsg.items.get(0).text : "", LevelUpDialogNew.getActionType());
                                            }
                                            // Clearing the reference stops dismissDialogs from
                                            // dismissing this banner a second time.
                                            levelUpBannerDialog = null;
                                            if (exclusiveLock != null) {
                                                exclusiveLock.unlock(LevelUpDialogsManager.this);
                                            }
                                        }
                                    });
                                    if (activity != null && !activity.isFinishing()) {
                                        levelUpBannerDialog.show();
                                    }
                                }
                            } else if (!dismissed && activity != null && !activity.isFinishing() && acquireLock(exclusiveLock)) {
                                levelUpTextDialog = new LevelUpDialog0(activity);
                                // The type is copied into a local so the listener sees the type
                                // from creation time even if levelUpMsg is replaced later; on this
                                // branch it is always 1.
                                int i = levelUpMsg.type;
                                // once the text dialog is dismissed, type 1 goes on to the action dialog
                                levelUpTextDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public final void onDismiss(DialogInterface dialogInterface) {
                                        // The lock is released before acquireLock below asks for
                                        // it again for the action dialog.
                                        if (exclusiveLock != null) {
                                            exclusiveLock.unlock(LevelUpDialogsManager.this);
                                        }
                                        levelUpTextDialog = null;
                                        if (i == 1) {
                                            if (!dismissed && activity != null && !activity.isFinishing() && acquireLock(exclusiveLock)) {
                                                levelUpActionDialog = LevelUpDialog1.newInstance(activity);
                                                // Takes the field as it stands when the text dialog
                                                // is dismissed, which may be a newer message than
                                                // the one the text dialog was built for.
                                                levelUpActionDialog.levelUpMsg = levelUpMsg;
                                                levelUpActionDialog.actionListener = actionCallback;
                                                levelUpActionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public final void onDismiss(DialogInterface dialog) {
                                                        levelUpActionDialog = null;
                                                        if (exclusiveLock != null) {
                                                            exclusiveLock.unlock(LevelUpDialogsManager.this);
                                                        }
                                                    }
                                                });
                                                if (activity != null && !activity.isFinishing()) {
                                                    levelUpActionDialog.show();
                                                }
                                            }
                                        }
                                    }
                                });
                                levelUpTextDialog.type = levelUpMsg.type;
                                if (activity != null && !activity.isFinishing()) {
                                    levelUpTextDialog.show();
                                }
                            }
                        }
                    }
                };
            }
            // Dropping the pending message and posting a new one restarts the 1500 ms delay on
            // each call.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1500);
        }
    }

    public final void release() {
        dismissDialogs();
        // Checked by the handler and by the text dialog's dismiss listener before they open a
        // dialog.
        dismissed = true;
        if (handler != null) {
            // A null token removes every pending callback and message, including a delayed show.
            handler.removeCallbacksAndMessages(null);
        }
        activity = null;
    }

    /**
     * With no lock, showing is always allowed; otherwise the result of tryLock, with this manager
     * as owner, decides.
     */
    private boolean acquireLock(ExclusiveDialogBaseManager.ExclusiveDialogLock lock) {
        if (lock != null) {
            return lock.tryLock(this);
        }
        return true;
    }

    public final void dismissDialogs() {
        // The text and action dialogs are dismissed only while showing, the banner whenever it is
        // still referenced; each dismissal runs that dialog's listener, which unlocks the lock.
        if (levelUpTextDialog != null && levelUpTextDialog.isShowing()) {
            levelUpTextDialog.dismiss();
        }
        if (levelUpActionDialog != null && levelUpActionDialog.isShowing()) {
            levelUpActionDialog.dismiss();
        }
        if (levelUpBannerDialog != null) {
            levelUpBannerDialog.dismiss();
        }
    }

}
