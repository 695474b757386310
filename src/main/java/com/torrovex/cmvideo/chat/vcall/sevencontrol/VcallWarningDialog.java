package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cmcm.livesdk.R;

/**
 * The warning a seven-seat host gets when the call has heard nothing from the host for a long
 * while (the control counts the quiet volume reports); its button closes it.
 */
public class VcallWarningDialog {
    public Dialog dialog;

    public VcallWarningDialog(Context context) {
        this.dialog = new Dialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_vcall_warning, null);
        root.findViewById(R.id.vcall_warning_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VcallWarningDialog.this.dialog.dismiss();
            }
        });
        this.dialog.setContentView(root);
        this.dialog.setCanceledOnTouchOutside(true);
    }
}
