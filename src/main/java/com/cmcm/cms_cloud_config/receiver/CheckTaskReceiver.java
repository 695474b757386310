/*
 * On the ss_delay_task_action broadcast, it reloads the saved config from the file with the
 * manager's current params and then fetches from the server.
 */
package com.cmcm.cms_cloud_config.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.cms_cloud_config.pull.CmsPullManager;

/**
 * The periodic check (every 3 hours): loads the saved config again, then asks the server.
 */
public class CheckTaskReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"ss_delay_task_action".equals(intent.getAction())) {
            return;
        }
        CmsPullManager manager = CmsPullManager.getInstance();
        // Without params (register never called) there is nothing to load with, so the broadcast
        // is ignored.
        if (manager == null || manager.params == null) {
            return;
        }
        manager.loadFromFile(manager.params);
        manager.loadFromNet();
    }
}
