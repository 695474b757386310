package com.cmcm.user.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cmcm.live.R;
import com.keniu.security.util.MemoryDialog;

/**
 * Asks before a video is played without Wi-Fi. Its close, cancel and watch views all go to
 * clickListener, which tells them apart by id (R.id.img_close, R.id.txt_cancel, R.id.txt_ok).
 */
public class WatchAlertDialog extends MemoryDialog implements View.OnClickListener {

    public View.OnClickListener clickListener;

    public WatchAlertDialog(Context context) {
        super(context, R.style.TransparentBgDialogNoTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_watch_alert);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.txt_cancel).setOnClickListener(this);
        findViewById(R.id.txt_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        } else {
            dismiss();
        }
    }
}
