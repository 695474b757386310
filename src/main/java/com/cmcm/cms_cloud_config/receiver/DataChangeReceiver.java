/*
 * On the data-change broadcast, it reloads the config file, using the params sent in the intent's
 * bundle when present and the manager's own otherwise.
 */
package com.cmcm.cms_cloud_config.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.cms_cloud_config.base.BaseParamsConfig;
import com.cmcm.cms_cloud_config.pull.CmsPullManager;

/**
 * In the other processes: the loading process saved a new config, so it is read again from the
 * file.
 */
public class DataChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"com.cms.loudconfig.DataChangeReceiver.datachange".equals(intent.getAction())) {
            return;
        }
        CmsPullManager manager = CmsPullManager.getInstance();
        if (manager == null) {
            return;
        }
        BaseParamsConfig params = manager.params;
        Bundle bundle = intent.getBundleExtra("data_change_params");
        if (bundle != null) {
            // The class loader is set before getParcelable so the bundle can rebuild
            // BaseParamsConfig; the default loader may be unable to find that class.
            bundle.setClassLoader(BaseParamsConfig.class.getClassLoader());
            BaseParamsConfig sent = bundle.getParcelable("data_change_params");
            if (sent != null) {
                params = sent;
            }
        }
        // With neither sent nor stored params there is nothing to load.
        if (params == null) {
            return;
        }
        // When the sent params are used they are a different object from the manager's, so both
        // are set to netState 1.
        params.netState = 1;
        if (manager.params != null) {
            manager.params.netState = 1;
        }
        manager.loadFromFile(params);
    }
}
