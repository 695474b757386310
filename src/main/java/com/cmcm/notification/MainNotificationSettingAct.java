/*
 * Builds in code, with no layout resource, a vertical list of three tappable text rows, and each
 * row opens its own settings screen: the platform's notices, the followed hosts' live notices, and
 * the notices of hosts the user gave to.
 */
package com.cmcm.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;

/**
 * The notification settings: the platform's notices, the followed hosts' live notices and the
 * notices of the hosts the user gave to, each on its own page.
 */
public class MainNotificationSettingAct extends BaseActivity {

    /**
     * The context is used as is and must not be null, since nothing here checks it.
     */
    public static void launch(Context context) {
        context.startActivity(createIntent(context, MainNotificationSettingAct.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows are stacked top to bottom in the order the addEntry calls below run.
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        addEntry(list, R.string.notification_setting_title_platform, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformNotificationSettingAct.start(MainNotificationSettingAct.this);
            }
        });
        addEntry(list, R.string.noti_channel_broadcast, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManagerAct.launch(MainNotificationSettingAct.this);
            }
        });
        addEntry(list, R.string.notification_setting_title_rich, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RichNoticeSettingAct.start(MainNotificationSettingAct.this);
            }
        });
        // The list becomes the whole screen only after all three rows are in it.
        setContentView(list);
    }

    private void addEntry(LinearLayout list, int label, View.OnClickListener listener) {
        TextView entry = new TextView(this);
        entry.setText(label);
        entry.setGravity(Gravity.CENTER_VERTICAL);
        // The padding is 16 dp turned into pixels on all four sides, so at density 2.0 it is 32 px
        // and at 1.5 it is 24 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        entry.setPadding(pad, pad, pad, pad);
        entry.setOnClickListener(listener);
        // Full width with wrapped height, so the whole width of a row takes the tap.
        list.addView(entry, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
