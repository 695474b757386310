package com.torrovex.cmvideo.chat.vcall.sevencontrol.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;

import java.util.List;

/**
 * The seated guests of a seven-seat call for the host who picks who may talk: one row a guest in
 * the call, marked while the guest may talk (in control mode, a guest not hidden); a row's tap
 * hands the guest to the callback, and back returns to the talk modes.
 */
public class HostVCallPushTalkListDialog {
    private final Context context;
    private final Dialog dialog;
    private final DialogCallback callback;
    private final LinearLayout listView;

    public HostVCallPushTalkListDialog(Context context, DialogCallback callback) {
        this.context = context;
        this.callback = callback;
        this.dialog = new Dialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_host_vcall_push_talk_list, null);
        this.listView = (LinearLayout) root.findViewById(R.id.push_talk_list);
        root.findViewById(R.id.push_talk_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostVCallPushTalkListDialog.this.callback.onBack();
            }
        });
        this.dialog.setContentView(root);
        this.dialog.setCanceledOnTouchOutside(true);
    }

    /** Fills the rows from the seats (the host's left out) and shows the dialog. */
    public final void show(int mode, List<SevenVcallData> seats) {
        this.listView.removeAllViews();
        if (seats != null) {
            for (SevenVcallData data : seats) {
                if (data == null || !data.isVcalling || data.vCallUser == null) {
                    continue;
                }
                final VCallUser user = data.vCallUser;
                TextView row = new TextView(this.context);
                row.setPadding(24, 24, 24, 24);
                row.setText(user.nickname);
                // A guest who may talk shows in full, the others faded.
                row.setAlpha(mode == 3 && !user.isHidden ? 1f : 0.5f);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HostVCallPushTalkListDialog.this.callback.onUserClick(user);
                    }
                });
                this.listView.addView(row);
            }
        }
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    public final boolean isShowing() {
        return this.dialog.isShowing();
    }

    public final void dismiss() {
        this.dialog.dismiss();
    }

    public interface DialogCallback {
        void onBack();

        void onUserClick(VCallUser user);
    }
}
