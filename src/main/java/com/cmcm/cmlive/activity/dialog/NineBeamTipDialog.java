package com.cmcm.cmlive.activity.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cmcm.live.R;
import com.keniu.security.util.MemoryDialog;

/**
 * Tells a host who can now go live in a nine-seat audio room that the mode is open to them; shown
 * once.
 */
public class NineBeamTipDialog extends MemoryDialog implements View.OnClickListener {

    private NineBeamTipDialog(Context context) {
        super(context, R.style.christmasResultDialog);
    }

    public static NineBeamTipDialog create(Context context) {
        NineBeamTipDialog dialog = new NineBeamTipDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nine_beam_tip);
        findViewById(R.id.nine_beam_tip_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
