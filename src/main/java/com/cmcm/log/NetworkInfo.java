/*
 * Maps the network label from AppEnvUtils to an integer code. "WIFI" gives 5, and "2G", "3G" and
 * "4G" give 2, 3 and 4. Any other label gives 1, whatever NetworkMonitor reports about a mobile or
 * Wi-Fi connection.
 */
package com.cmcm.log;

import android.text.TextUtils;

import com.cm.common.device.AppEnvUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.ralviria.recordlib.service.util.NetworkMonitor;

public class NetworkInfo {
    public static int getNetworkType() {
        ApplicationDelegate.getContext();
        // The default of 1 is also what every unmatched branch below returns, so a connected
        // network of unknown generation reads the same as none.
        int mNetType = 1;
        String ret = AppEnvUtils.getNetworkType();
        if (TextUtils.equals("WIFI", ret)) {
            mNetType = 5; // wifi;
        } else if (TextUtils.equals("2G", ret)){
            mNetType = 2; // 2G
        }else if (TextUtils.equals("3G", ret)){
            mNetType = 3; // 3G
        }else if (TextUtils.equals("4G", ret)){
            mNetType = 4; // 4G
        }else if (NetworkMonitor.mobileNetwork() || NetworkMonitor.wifiNetwork()) {
            if (!NetworkMonitor.mobileNetwork() && NetworkMonitor.wifiNetwork()) {
                mNetType = 1;
            } else {
                mNetType = 1;
            }
        } else {
            mNetType = 1; // none
        }
        return mNetType;
    }
}
