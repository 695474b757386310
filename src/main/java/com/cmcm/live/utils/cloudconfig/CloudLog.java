package com.cmcm.live.utils.cloudconfig;

import android.util.Log;

import com.cmcm.cms_cloud_config.base.BaseLog;
import com.cmcm.live.utils.CommonConflict;

/**
 * The cloud config's log lines go to the system log in debug builds.
 */
public class CloudLog implements BaseLog {
    @Override
    public void log(String msg) {
        if (CommonConflict.isDebug) {
            Log.d("CloudConfig", msg);
        }
    }
}
