package com.cmcm.user;

import android.content.Context;
import android.widget.Toast;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.live.R;

/**
 * Shows the network error toast of the video lists. Several lists fail together when the network
 * drops, so one toast shows at most every three seconds.
 */
public class NetworkToastHelper {
    private static final long MIN_INTERVAL = 3000L;
    private static final NetworkToastHelper instance = new NetworkToastHelper();
    private long lastShowTime;

    private NetworkToastHelper() {
    }

    public static NetworkToastHelper getInstance() {
        return instance;
    }

    public final void showNetworkErrorToast() {
        long now = System.currentTimeMillis();
        synchronized (this) {
            if (now - lastShowTime < MIN_INTERVAL && now >= lastShowTime) {
                return;
            }
            lastShowTime = now;
        }
        Context context = ApplicationDelegate.getContext();
        if (context != null) {
            ToastUtils.show(context, context.getString(R.string.net_err), Toast.LENGTH_SHORT);
        }
    }
}
