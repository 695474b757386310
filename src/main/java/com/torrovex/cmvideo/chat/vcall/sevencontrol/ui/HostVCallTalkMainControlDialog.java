package com.torrovex.cmvideo.chat.vcall.sevencontrol.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;

import java.util.List;

/**
 * The seven-seat host's choice of talk mode: free talk (1), guests in turn for a set time (2), or
 * only the guests the host picks (3). The current mode shows selected; a pick is reported and
 * handed to the callback, which switches the mode or opens the time or guest list.
 */
public class HostVCallTalkMainControlDialog implements View.OnClickListener {
    private final Dialog dialog;
    private final DialogCallback callback;
    private final TextView freeView;
    private final TextView orderView;
    private final TextView controlView;
    private final TextView guestCountView;

    public HostVCallTalkMainControlDialog(Context context, DialogCallback callback) {
        this.callback = callback;
        this.dialog = new Dialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_host_vcall_talk_main, null);
        this.freeView = (TextView) root.findViewById(R.id.talk_mode_free);
        this.orderView = (TextView) root.findViewById(R.id.talk_mode_order);
        this.controlView = (TextView) root.findViewById(R.id.talk_mode_control);
        this.guestCountView = (TextView) root.findViewById(R.id.talk_guest_count);
        this.freeView.setText(R.string.beam_talk_free_notice);
        this.orderView.setText(R.string.beam_talk_order_notice);
        this.controlView.setText(R.string.beam_talk_control_notice);
        this.freeView.setOnClickListener(this);
        this.orderView.setOnClickListener(this);
        this.controlView.setOnClickListener(this);
        this.dialog.setContentView(root);
        this.dialog.setCanceledOnTouchOutside(true);
    }

    /** Shows the dialog with the current mode, the turn's time (seconds) and the seated guests. */
    public final void show(int mode, long duration, SevenVcallData hostData, List<SevenVcallData> seats) {
        int guests = 0;
        if (seats != null) {
            for (SevenVcallData data : seats) {
                if (data != null && data != hostData && data.isVcalling && data.vCallUser != null) {
                    guests++;
                }
            }
        }
        this.guestCountView.setText(guests + " / " + duration + "s");
        this.updateMode(mode);
        this.dialog.show();
    }

    public final boolean isShowing() {
        return this.dialog.isShowing();
    }

    public final void dismiss() {
        this.dialog.dismiss();
    }

    public final void updateMode(int mode) {
        // The current mode shows in full, the others faded.
        this.freeView.setAlpha(mode == 1 ? 1f : 0.5f);
        this.orderView.setAlpha(mode == 2 ? 1f : 0.5f);
        this.controlView.setAlpha(mode == 3 ? 1f : 0.5f);
    }

    @Override
    public void onClick(View v) {
        int mode = v == this.freeView ? 1 : v == this.orderView ? 2 : 3;
        this.callback.onModeReport(mode);
        this.callback.onModeSelected(mode);
    }

    public interface DialogCallback {
        void onModeSelected(int selectMode);

        void onModeReport(int selectMode);
    }
}
