package com.torrovex.cmvideo.chat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.livesdk.R;

/**
 * The screen recording control over a room: a record button that starts the recording and, once
 * it runs, stops it (a recording longer than MIN_VIDEO_MS is kept as a video), and a cancel button.
 * The room records the screen as it is told through DialogRecordCallback, and tells the dialog the
 * recording's end through setState(STATE_DONE). Each start, stop and close is reported.
 */
public class RecordDialog extends Dialog {
    public static final int STATE_READY = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DONE = 3;
    /** Why the dialog closed: 1 the user, 2 the room, 3 the recording ended. */
    public static final int CLOSE_USER = 1;
    public static final int CLOSE_ROOM = 2;
    public static final int CLOSE_DONE = 3;
    static final long MIN_VIDEO_MS = 3000L;

    /**
     * What the dialog tells its room; the rooms implement it under several names, each handing on
     * to the next, so a room hears the event under whichever name it implements.
     */
    public interface DialogRecordCallback {
        default void onRecordDialogShow() {
        }

        default void onRecordDialogHide() {
        }

        /** The record button: the recording starts. */
        default void onRecordStart() {
            onScreenRecordResume(false);
        }

        default void onScreenRecordResume(boolean needCloseChatPopupWindow) {
            onRecordStateChanged(true);
        }

        default void onRecordStateChanged(boolean enable) {
        }

        /** The recording pauses while the dialog is closed by the room. */
        default void onRecordPaused() {
            onScreenRecordStart();
        }

        default void onScreenRecordStart() {
        }

        /** The stop button: the recording ends; a long enough one is kept as a video. */
        default void onRecordStop(boolean longVideo) {
        }
    }

    public DialogRecordCallback callback;
    public String liveId = "";
    public String hostId = "";
    public String hostUid = "";
    private final Activity activity;
    private final Button recordButton;
    private int state = STATE_READY;
    private long startTime;
    private boolean released;

    public RecordDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setGravity(Gravity.CENTER);
        recordButton = new Button(activity);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordClick();
            }
        });
        Button cancel = new Button(activity);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(CLOSE_USER);
            }
        });
        content.addView(recordButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        setContentView(content);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onRecordDialogHide();
                }
            }
        });
        refreshButton();
    }

    private void refreshButton() {
        // A filled circle records, a filled square stops.
        recordButton.setText(state == STATE_RECORDING ? "\u25A0" : "\u25CF");
    }

    private void onRecordClick() {
        if (state == STATE_RECORDING) {
            long duration = SystemClock.elapsedRealtime() - startTime;
            state = STATE_PAUSED;
            refreshButton();
            reportRecord(3, liveId, hostUidOrId(), duration, 1, 1);
            if (callback != null) {
                callback.onRecordStop(duration >= MIN_VIDEO_MS);
            }
            return;
        }
        state = STATE_RECORDING;
        startTime = SystemClock.elapsedRealtime();
        refreshButton();
        reportRecord(2, liveId, hostUidOrId(), 0L, 1, 1);
        if (callback != null) {
            callback.onRecordStart();
        }
    }

    private String hostUidOrId() {
        return hostUid != null && !hostUid.isEmpty() ? hostUid : hostId;
    }

    @Override
    public void show() {
        if (released || activity == null || activity.isFinishing()) {
            return;
        }
        state = STATE_READY;
        refreshButton();
        super.show();
        reportRecord(1, liveId, hostUidOrId(), 0L, 1, 1);
        if (callback != null) {
            callback.onRecordDialogShow();
        }
    }

    public final void showDialog() {
        show();
    }

    /** The room tells the recording's state; a done recording closes the dialog. */
    public final void setState(int state) {
        this.state = state;
        refreshButton();
        if (state == STATE_DONE) {
            close(CLOSE_DONE);
        }
    }

    public final boolean isDialogShowing() {
        return isShowing();
    }

    public final boolean isShowingDialog() {
        return isShowing();
    }

    public final void close() {
        close(CLOSE_ROOM);
    }

    /** Closes for the reason given; a recording that still runs pauses. */
    public final void close(int code) {
        if (state == STATE_RECORDING && code != CLOSE_DONE && callback != null) {
            callback.onRecordPaused();
            state = STATE_PAUSED;
        }
        reportRecord(4, liveId, hostUidOrId(), 0L, code, 1);
        if (isShowing()) {
            dismiss();
        }
    }

    public final void dismissWithCode(int code) {
        close(code);
    }

    /** The room is going: the dialog closes and shows no more. */
    public final void release() {
        close(CLOSE_ROOM);
        released = true;
        callback = null;
    }

    /** A row of the recording report: the action, the live, the user, how long, and two kinds. */
    public static void reportRecord(int action, String liveId, String userId, long duration, int source, int kind) {
        new BaseTracerImpl("kewl_screen_record").putInt("act", action).put("liveid", liveId).put("uid", userId)
                .put("duration", duration).putInt("source", source).putInt("kind", kind).report();
    }
}
