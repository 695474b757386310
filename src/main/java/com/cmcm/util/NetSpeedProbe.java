package com.cmcm.util;

import android.os.SystemClock;

import com.cmcm.cmhttp.CMHttpClient;
import com.cmcm.cmhttp.CMHttpHelper;
import com.cmcm.cmhttp.CMHttpRequest;
import com.cmcm.cmhttp.CMHttpResponse;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.http.check.HostDefine;

/**
 * Measures how long one request to the probe address takes (the cloud config's "net_probe" url,
 * else the app's server): the callback gets whether the server answered and the time in ms.
 */
public class NetSpeedProbe {
    public interface INetSpeedCallback {
        void onProbeResult(boolean success, long time);
    }

    public void startProbe(final INetSpeedCallback callback) {
        String url = CloudConfigExtra.getStringValue("net_probe", "url", HostDefine.getHost());
        final long start = SystemClock.elapsedRealtime();
        boolean sent = CMHttpHelper.sendGetRequest(url, new CMHttpClient.CMHttpEventListener() {
            @Override
            public void onCMHttpEventFailed(CMHttpRequest request, CMHttpResponse response) {
                callback.onProbeResult(false, SystemClock.elapsedRealtime() - start);
            }

            @Override
            public void onCMHttpEventSuccessed(CMHttpRequest request, CMHttpResponse response) {
                callback.onProbeResult(true, SystemClock.elapsedRealtime() - start);
            }
        });
        if (!sent) {
            callback.onProbeResult(false, 0);
        }
    }
}
