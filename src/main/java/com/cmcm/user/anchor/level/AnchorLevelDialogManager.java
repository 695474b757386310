/*
 * Shows anchor level-up dialogs one after another through a TopFansMgr queue. showLevelUpAnim only
 * enqueues the data, and animListener, registered on that manager, handles each item it receives.
 * For a live Activity, levels above 3 get an AnchorLevelUpDialog and lower levels get a
 * NewAnchorLevelDialog. Each dialog's dismiss listener calls playNext to move the queue along. A
 * "kewl_anchor_level" report is sent once when a dialog is shown, with length 0, and again on
 * dismissal with the seconds elapsed since showTime.
 */
package com.cmcm.user.anchor.level;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.util.TopFansMgr;

public class AnchorLevelDialogManager {

    private Context context;
    private Handler handler;
    private View.OnClickListener clickListener;
    /**
     * Sent as "vid" in every tracking report this class makes.
     */
    String videoId = "";
    /**
     * Set while an AnchorLevelUpDialog is open and cleared to null by its dismiss listener.
     */
    public AnchorLevelUpDialog levelUpDialog;
    /**
     * Set while a NewAnchorLevelDialog is open and cleared to null by its dismiss listener.
     */
    public NewAnchorLevelDialog newLevelDialog;

    public TopFansMgr topFansMgr;

    /**
     * Seconds since the epoch when the most recent dialog was shown. Both dismiss listeners
     * subtract it from the current time; a dialog shown at 1000 s and dismissed at 1012 s reports
     * length 12.
     */
    long showTime;

    public AnchorLevelDialogManager(Context context, String videoId, Handler handler, View.OnClickListener clickListener) {
        this.context = context;
        this.handler = handler;
        this.clickListener = clickListener;
        this.videoId = videoId;
        // The same Handler given to this manager is passed on to the queue.
        topFansMgr = new TopFansMgr(handler);
        // Field initialisers run before the constructor body, so animListener is already non-null
        // here even though it is declared below.
        topFansMgr.triggerAnimListener = animListener;
    }

    private TopFansMgr.OnTriggerAnimListener animListener = new TopFansMgr.OnTriggerAnimListener() {

        @Override
        public final void onTriggerAnim(Object obj) {
            // Items that are not level-up data show no dialog and go straight to the next queued
            // item.
            if (obj instanceof AnchorLevelUpData) {
                if (context != null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // No dialog is created for an Activity that is finishing or destroyed.
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }

                    final AnchorLevelUpData data = (AnchorLevelUpData) obj;
                    // For example, level 4 shows AnchorLevelUpDialog, while level 3 or lower shows
                    // NewAnchorLevelDialog with the caller's click listener.
                    if (data.level > 3) {
                        levelUpDialog = AnchorLevelUpDialog.show(context, data);
                        levelUpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The flash animation is stopped before the dialog reference is
                                // dropped, and the next queued item is started only after that.
                                levelUpDialog.stopFlashAnimation();
                                levelUpDialog = null;
                                if (topFansMgr != null) {
                                    topFansMgr.playNext();
                                }
                                BaseTracer tracer = DualTracerImpl.create("kewl_anchor_level")
                                        .setReportEnabled(true)
                                        .putString("uid", AccountManager.getInstance().getAccountId())
                                        .putString("vid", videoId);
                                // Whole seconds between show and dismissal, taken from the shared
                                // showTime.
                                int duration = (int) (System.currentTimeMillis() / 1000 - showTime);
                                tracer.put("length", duration);
                                tracer.put("level", data.level);
                                tracer.put("is_verified", AccountManager.getInstance().getCurrentInfo().verifiedStatus);
                                tracer.report();
                            }
                        });
                    } else {
                        newLevelDialog = NewAnchorLevelDialog.show(context, data, clickListener);
                        newLevelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                newLevelDialog = null;
                                if (topFansMgr != null) {
                                    topFansMgr.playNext();
                                }

                                BaseTracer tracer = DualTracerImpl.create("kewl_anchor_level")
                                        .setReportEnabled(true)
                                        .putString("uid", AccountManager.getInstance().getAccountId())
                                        .putString("vid", videoId);
                                int duration = (int) (System.currentTimeMillis() / 1000 - showTime);
                                tracer.put("length", duration);
                                tracer.put("level", data.level);
                                tracer.put("is_verified", AccountManager.getInstance().getCurrentInfo().verifiedStatus);
                                tracer.report();
                            }
                        });
                        // The dismiss listener is attached before show(), so dismissal always goes
                        // through it.
                        newLevelDialog.show();
                    }

                    // Show-time report, always with length 0. showTime is stamped only after it,
                    // and the later dismissal reports measure from that stamp.
                    BaseTracer tracer = DualTracerImpl.create("kewl_anchor_level")
                            .setReportEnabled(true)
                            .putString("uid", AccountManager.getInstance().getAccountId())
                            .putString("vid", videoId);
                    tracer.put("length", 0);
                    tracer.put("level", data.level);
                    tracer.put("is_verified", AccountManager.getInstance().getCurrentInfo().verifiedStatus);
                    tracer.report();
                    showTime = System.currentTimeMillis() / 1000;
                }
            } else {
                if (topFansMgr != null) {
                    topFansMgr.playNext();
                }
            }
        }
    };

    /**
     * topFansMgr is a public field, so it is checked before use. Only the enqueue happens here;
     * any display follows through animListener.
     */
    public final void showLevelUpAnim(AnchorLevelUpData data) {
        if (topFansMgr == null) {
            return;
        }
        topFansMgr.enqueue(data);
    }
}
