package com.cmcm.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;

/**
 * The live notices of the hosts the user follows, one switch each (NotificationFollowFra).
 */
public class NotificationManagerAct extends BaseActivity {

    /** What the page tells the list when every host's notices are switched at once. */
    public interface AllPushCallBack {
    }

    public AllPushCallBack allPushCallBack;

    public static void launch(Context context) {
        context.startActivity(createIntent(context, NotificationManagerAct.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.notification_manager_container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.notification_manager_container, new NotificationFollowFra())
                    .commitAllowingStateLoss();
        }
    }
}
