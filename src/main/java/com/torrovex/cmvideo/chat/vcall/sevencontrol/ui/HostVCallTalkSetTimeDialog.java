package com.torrovex.cmvideo.chat.vcall.sevencontrol.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cmcm.livesdk.R;

/**
 * The time each guest talks when the seven-seat host has guests talk in turn. The host steps the
 * time in half minutes (between half a minute and five minutes) and confirms it, or goes back to
 * the talk modes.
 */
public class HostVCallTalkSetTimeDialog implements View.OnClickListener {
    private static final long STEP = 30;
    private static final long MAX = 300;

    public Dialog dialog;
    private final DialogCallback callback;
    private final TextView timeView;
    private long duration;

    public HostVCallTalkSetTimeDialog(Context context, DialogCallback callback) {
        this.callback = callback;
        this.dialog = new Dialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_host_vcall_talk_set_time, null);
        this.timeView = (TextView) root.findViewById(R.id.talk_time_value);
        root.findViewById(R.id.talk_time_minus).setOnClickListener(this);
        root.findViewById(R.id.talk_time_plus).setOnClickListener(this);
        root.findViewById(R.id.talk_time_ok).setOnClickListener(this);
        root.findViewById(R.id.talk_time_back).setOnClickListener(this);
        this.dialog.setContentView(root);
        this.dialog.setCanceledOnTouchOutside(true);
    }

    /** Shows the dialog at the given time in seconds (at least one step). */
    public final void show(long duration) {
        this.setDuration(duration);
        this.dialog.show();
    }

    public final void dismiss() {
        this.dialog.dismiss();
    }

    private void setDuration(long duration) {
        this.duration = Math.max(STEP, Math.min(MAX, duration));
        this.timeView.setText(this.duration + "s");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.talk_time_minus) {
            this.setDuration(this.duration - STEP);
        } else if (id == R.id.talk_time_plus) {
            this.setDuration(this.duration + STEP);
        } else if (id == R.id.talk_time_ok) {
            this.callback.onTimeSet(this.duration);
        } else if (id == R.id.talk_time_back) {
            this.callback.onBack();
        }
    }

    public interface DialogCallback {
        void onBack();

        void onTimeSet(long duration);
    }
}
