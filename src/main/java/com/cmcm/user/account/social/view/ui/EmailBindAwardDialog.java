/*
 * Shows a fixed award dialog from its layout, and its single button only dismisses it.
 */
package com.cmcm.user.account.social.view.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cmcm.live.R;
import com.keniu.security.util.MemoryDialog;

public class EmailBindAwardDialog extends MemoryDialog {
    public EmailBindAwardDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must contain a view with this Facebook resource id, otherwise findViewById
        // returns null and the cast call throws.
        setContentView(R.layout.dialog_email_bind_award);
        ((TextView) findViewById(com.facebook.R.id.button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
