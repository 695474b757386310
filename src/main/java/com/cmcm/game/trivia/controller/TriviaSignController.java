package com.cmcm.game.trivia.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.keniu.security.util.MyAlertDialog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The home screen's trivia sign-up: the init check names the open trivia session (checkId). Once
 * the user is signed in, requestInitCheck asks again for that session. A dialog invites the user,
 * once while the session is not live (asked again every minute, taskRef) and when it is live; its
 * entry hands the session's video to the callback (an empty one opens the player's own trivia
 * page). The screen cancels the task, closes the dialog
 * and drops the callback when it goes.
 */
public class TriviaSignController {

    public interface TriviaCallBack {
        void onJump(String videoData);
    }

    /** How long a session that is not live yet waits before it is asked for again. */
    private static final long RECHECK_DELAY_MS = 60_000L;

    /** The open session's id from the init check; empty until it answers one. */
    public String checkId = "";
    public WeakReference<TimerTask> taskRef;
    public Dialog dialog;
    public TriviaCallBack callback;

    private final Activity activity;
    private final Handler handler;
    private Timer timer;
    private boolean invited = false;

    /** Held here: the init check keeps only a weak reference to it. */
    private final TriviaConfigureController.OnQueryDataCallBack sessionCallback =
            new TriviaConfigureController.OnQueryDataCallBack() {
                @Override
                public void onConfigLoaded(final TriviaConfigureBo bo) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSession(bo);
                        }
                    });
                }
            };

    public TriviaSignController(Activity activity, Handler handler, TriviaCallBack callback) {
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
        TriviaConfigureController.queryInitCheck(new WeakReference<>(sessionCallback));
    }

    /** Asks for the open session again, for a signed-in user with a session to check. */
    public void requestInitCheck() {
        if (TextUtils.isEmpty(checkId) || callback == null || !AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        TriviaConfigureController.queryInitCheck(new WeakReference<>(sessionCallback));
    }

    final void onSession(TriviaConfigureBo bo) {
        if (callback == null || bo == null || (bo.id == 0 && TextUtils.isEmpty(bo.title))) {
            return;
        }
        checkId = String.valueOf(bo.id);
        if (!AccountManager.getInstance().isLoggedIn()) {
            // asked again once the user signs in
            return;
        }
        if (!TextUtils.isEmpty(bo.videoId)) {
            // live: the invitation leads into its room
            showInvite(bo);
            return;
        }
        if (!invited) {
            // not live yet: invited once to the sessions page, then asked again until it is
            showInvite(bo);
        }
        scheduleRecheck();
    }

    private void scheduleRecheck() {
        if (taskRef != null && taskRef.get() != null) {
            taskRef.get().cancel();
        }
        if (timer == null) {
            timer = new Timer("trivia-sign", true);
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestInitCheck();
                    }
                });
            }
        };
        taskRef = new WeakReference<>(task);
        timer.schedule(task, RECHECK_DELAY_MS);
    }

    private void showInvite(final TriviaConfigureBo bo) {
        if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        invited = true;
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(activity);
        builder.setMessage(bo.title);
        builder.setPositiveButton(activity.getString(R.string.entry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (callback != null) {
                    callback.onJump(bo.videoId);
                }
            }
        });
        builder.setNegativeButton(activity.getString(R.string.ignore), null);
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog == d) {
                    dialog = null;
                }
            }
        });
        dialog.show();
    }
}
