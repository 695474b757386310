package com.cmcm.user.login.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cmcm.live.R;

/**
 * Reminds a user who signed up by email to verify the address from the mail sent to it.
 */
public class EmailVerifyDialog extends Dialog {

    public EmailVerifyDialog(Context context) {
        super(context);
        TextView text = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.verify_email_hint_new);
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }
}
