/*
 * Shows the platform notification settings screen: a master switch for notifications and a
 * quiet-hours switch whose label shows the start and end hour. Both switches are read from and
 * written to ServiceConfigManager. Each tap reads the current stored value, inverts it, saves it
 * through the matching setter and redraws the icon.
 */
package com.cmcm.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.crash.ServiceConfigManager;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.login.view.ui.ActCustomTitleLayout;

/**
 * 平台通知
 */
public class PlatformNotificationSettingAct extends BaseActivity {
    private ActCustomTitleLayout titleLayout;

    /**
     * Does nothing for a null context; otherwise it starts this activity with an intent built by
     * createIntent.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = createIntent(context, PlatformNotificationSettingAct.class, (byte) 0);
        context.startActivity(intent);
    }

    /**
     * The screen shows a title bar whose back button acts like the system back key (every other
     * title component is ignored) and the notification switches.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notification_setting_platform);
        // The title bar shows a back button and the title text.
        titleLayout = (ActCustomTitleLayout) findViewById(R.id.layout_title);
        titleLayout.withTitleBack().withTitleText()
                .setTitleText(getString(R.string.notification_setting_title_platform));
        titleLayout.setOnComponentClicked(new ActCustomTitleLayout.ComponentClickListener() {
            @Override
            public void onComponentClicked(int componentId) {
                switch (componentId) {
                    case ActCustomTitleLayout.ComponentClickListener.ID_BTN_BACK:
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });
        // The app's notification switches, which the letters' notifications read
        // (NotifiSettingManager): notifications on, and the quiet hours.
        final ServiceConfigManager config = ServiceConfigManager.getInstance(this);
        final ImageView openSwitch = (ImageView) findViewById(R.id.switch_notifi_open);
        final ImageView blockSwitch = (ImageView) findViewById(R.id.switch_notifi_block_time);
        ((TextView) findViewById(R.id.txt_notifi_block_time)).setText(getString(R.string.notification_setting_block_time,
                config.getNotifiStartHour(), config.getNotifiEndHour()));
        // These defaults (notifications on, quiet hours off) match the defaults the click handlers
        // read, so the first tap flips exactly what is shown.
        showSwitch(openSwitch, config.getBoolean("notifi_manager_sp_notifi_is_opened", true));
        showSwitch(blockSwitch, config.getBoolean("notifi_block_time", false));
        findViewById(R.id.layout_notifi_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value comes from config on each click, not from the icon, so each tap
                // inverts the stored state.
                boolean on = !config.getBoolean("notifi_manager_sp_notifi_is_opened", true);
                config.setNotifiOpened(on);
                showSwitch(openSwitch, on);
            }
        });
        findViewById(R.id.layout_notifi_block_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as the notifications switch, but with false as the default.
                boolean on = !config.getBoolean("notifi_block_time", false);
                config.setNotifiBlockTime(on);
                showSwitch(blockSwitch, on);
            }
        });
    }

    /**
     * Shows check_on for true and check_off for false, the same icons the follow list uses.
     */
    private static void showSwitch(ImageView view, boolean on) {
        view.setImageResource(on ? R.drawable.check_on : R.drawable.check_off);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
