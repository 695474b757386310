package com.cmcm.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.login.view.ui.ActCustomTitleLayout;

/**
 * 平台通知
 */
public class PlatformNotificationSettingAct extends BaseActivity {
    private ActCustomTitleLayout titleLayout;

    /**
     * A null context is ignored so callers don't need their own check.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = createIntent(context, PlatformNotificationSettingAct.class, (byte) 0);
        context.startActivity(intent);
    }

    /**
     * The screen shows a title bar whose back button acts like the system back key. Every other
     * title component is ignored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notification_setting_platform);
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
