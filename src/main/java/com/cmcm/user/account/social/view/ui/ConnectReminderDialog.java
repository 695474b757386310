/*
 * Shows a reminder dialog whose message comes from an HTML string resource and which does not
 * close when the user touches outside it. The close icon and the button both clear
 * UserUtils.enabled and then dismiss the dialog, and the button first launches SnsConnectActivity.
 */
package com.cmcm.user.account.social.view.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.user.account.social.view.activity.SnsConnectActivity;
import com.cmcm.util.UserUtils;
import com.keniu.security.util.MemoryDialog;

/**
 * 提醒用户绑定社交账号的dialog
 *
 */
public class ConnectReminderDialog extends MemoryDialog implements
        View.OnClickListener {

    /**
     * The constructor is protected, so only code in this package or a subclass can create the
     * dialog.
     */
    protected ConnectReminderDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connect_reminder);

        ImageView closeBtn = (ImageView) findViewById(R.id.close_img);
        TextView disText = (TextView) findViewById(R.id.dis_text);
        TextView changeBtn = (TextView) findViewById(com.facebook.R.id.button);

        // Html.fromHtml turns the markup in the string resource into styled text instead of
        // showing the tags literally.
        disText.setText(Html.fromHtml(getContext().getString(R.string.connect_remind_dialog_content)));
        setCanceledOnTouchOutside(false);

        closeBtn.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both handled ids clear UserUtils.enabled before dismissing, and the connect button
        // starts the activity with the dialog's own context; clicks on any other id are ignored.
        int id = v.getId();
        if (id == R.id.close_img) {
            UserUtils.enabled = false;
            dismiss();
        } else if (id == com.facebook.R.id.button) {
            SnsConnectActivity.launch(getContext());
            UserUtils.enabled = false;
            dismiss();
        }
    }
}
