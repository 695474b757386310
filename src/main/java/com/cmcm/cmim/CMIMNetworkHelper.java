/*
 * Tracks the device's connectivity in shared static state. A broadcast receiver for connectivity
 * changes refreshes a one-second cache of network info and posts a pending delay value, which
 * callers read and clear with takePendingDelay. getCurrentNetworkInfo serves the cached snapshot
 * while it is fresh; otherwise it queries ConnectivityManager along a path chosen by API level,
 * and it never returns null. Every snapshot is built by fromCapabilities or fromNetworkInfo, which
 * stamp in the current Wi-Fi RSSI and the last cellular signal strength. The signal strength
 * changes only after listenPhoneState has registered its listener, and the query paths need
 * CMIMBaseHelper to supply an Application.
 */
package com.cmcm.cmim;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

public final class CMIMNetworkHelper extends BroadcastReceiver {

    /**
     * Guards only pendingDelay, so the read-then-clear in takePendingDelay cannot interleave with
     * setPendingDelay.
     */
    protected static final Object lock = new Object();
    /**
     * Last snapshot, written by the receiver and by getCurrentNetworkInfo and read by callers on
     * other threads. It stays null until the first refresh.
     */
    protected static volatile CMIMNetworkInfo cachedInfo = null;
    /**
     * Wall-clock millis until which cachedInfo is served without a query; every refresh sets it to
     * now plus 1000.
     */
    protected static volatile long cacheExpireTime = 0;
    /**
     * Delay posted by onReceive and consumed by takePendingDelay; 0 means nothing is pending.
     */
    protected static volatile long pendingDelay = 0;
    /**
     * Set to the time of each handled connectivity broadcast, on both the change path and the
     * disabled path.
     */
    protected static volatile long lastChangeTime = 0;
    /**
     * Latest GSM signal strength from the phone-state listener, 10000 until the listener reports,
     * and copied into each new CMIMNetworkInfo.
     */
    protected static volatile int signalStrength = 10000;

    protected static CMIMNetworkHelper instance = null;

    /**
     * Creates the single receiver lazily, so register always passes the same object to
     * registerReceiver.
     */
    private static CMIMNetworkHelper getInstance(){
        if (instance == null){
            synchronized (CMIMNetworkHelper.class){
                if (instance == null){
                    instance = new CMIMNetworkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A null context is ignored without registering anything.
     */
    public static void register(Context context){
        if (context == null){
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(getInstance(), filter);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // An intent with a null or empty action posts a delay of -1 and changes nothing else.
        String action = intent.getAction();
        if (action == null || action.length() <= 0){
            setPendingDelay(-1);
            return;
        }

        // Any other action leaves all state untouched.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            boolean disabled = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                // From API 28 the active network's capabilities are mapped; older releases map the
                // deprecated NetworkInfo of the active network.
                if (Build.VERSION.SDK_INT >= 28){
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null){
                        // Opens a one-second cache window, so a getCurrentNetworkInfo call inside
                        // it returns this snapshot instead of querying again.
                        cacheExpireTime = System.currentTimeMillis() + 1000;
                        lastChangeTime = System.currentTimeMillis();
                        // If getNetworkCapabilities yields null, cachedInfo becomes null and the
                        // next getCurrentNetworkInfo call queries again despite the open window,
                        // because the cache check also needs a non-null snapshot.
                        CMIMNetworkInfo networkInfo = fromCapabilities(connectivityManager.getNetworkCapabilities(network));
                        cachedInfo = networkInfo;
                        setPendingDelay(1000);

                        if (networkInfo != null) {
                            CMIMCore.writeLogContent(true, "CMIM_NETWORK_STATE_CHANGED " + networkInfo.networkType + "/" + networkInfo.connected + "/" + networkInfo.available);
                        } else {
                            CMIMCore.writeLogContent(true, "CMIM_NETWORK_STATE_CHANGED_UNKNOW");
                        }
                    } else {
                        disabled = true;
                    }
                } else {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        cacheExpireTime = System.currentTimeMillis() + 1000;
                        lastChangeTime = System.currentTimeMillis();
                        CMIMNetworkInfo ni = fromNetworkInfo(networkInfo);
                        cachedInfo = ni;
                        setPendingDelay(1000);

                        if (ni != null) {
                            CMIMCore.writeLogContent(true, "CMIM_NETWORK_STATE_CHANGED " + ni.networkType + "/" + ni.connected + "/" + ni.available);
                        } else {
                            CMIMCore.writeLogContent(true, "CMIM_NETWORK_STATE_CHANGED_UNKNOW");
                        }
                    } else {
                        disabled = true;
                    }
                }
            } else {
                disabled = true;
            }

            // With no manager or no active network, the cached snapshot is kept as it was and a
            // delay of 2000 is posted instead of 1000.
            if (disabled == true){
                CMIMCore.writeLogContent(true, "CMIM_NETWORK_STATE_CHANGE_DISABLED!");
                lastChangeTime = System.currentTimeMillis();
                setPendingDelay(2000);
            }
        }
    }

    /**
     * Example: after a change posts 1000, the first call returns 1000 and a second call returns 0
     * until another broadcast arrives.
     */
    public static long takePendingDelay(){
        synchronized (lock) {
            long ret = pendingDelay;
            pendingDelay = 0;
            return ret;
        }
    }

    /**
     * Overwrites any delay not yet taken, so after two broadcasts before a take only the later
     * value remains.
     */
    private static void setPendingDelay(int delay){
        synchronized (lock) {
            pendingDelay = delay;
        }
    }

    public static CMIMNetworkInfo getCurrentNetworkInfo(boolean forceRefresh){
        // A cache hit needs all three conditions. For a snapshot set at 5000 ms, a call at 5400
        // returns it and a call at 6000 queries again.
        if (System.currentTimeMillis() < cacheExpireTime && cachedInfo != null && forceRefresh == false){
            return cachedInfo;
        }

        // The window is reset before the query runs, so it counts from the start of this refresh.
        cacheExpireTime = System.currentTimeMillis() + 1000;
        // API 21 through 27 share the all-networks NetworkInfo scan, and releases below 21 look
        // only at the active network.
        if (Build.VERSION.SDK_INT >= 28){
            cachedInfo = queryAllNetworksInfo();
        } else if (Build.VERSION.SDK_INT >= 23) {
            cachedInfo = queryNetworkInfoByNetworks();
        } else if (Build.VERSION.SDK_INT >= 21) {
            cachedInfo = queryNetworkInfoByNetworks();
        } else {
            cachedInfo = queryActiveNetworkInfo();
        }

        // Each query path can yield null when there is no application, no manager or no qualifying
        // network. An empty info is then stored, with type 0 and both flags false so isUsable is
        // false, and callers never receive null.
        if (cachedInfo == null){
            cachedInfo = new CMIMNetworkInfo();
        }
        return cachedInfo;
    }

    @TargetApi(23)
    private static CMIMNetworkInfo queryAllNetworksInfo(){
        // Without an Application from CMIMBaseHelper this returns null, which
        // getCurrentNetworkInfo replaces with an empty info.
        Application application = CMIMBaseHelper.getInstance().getApplication();
        if (application == null) {
            return null;
        }

        ConnectivityManager connectivityManager = null;
        CMIMNetworkInfo ni = null;
        Network networks[] = null;

        // Failures while getting the service or the network list are printed and swallowed.
        // networks then stays null and no info is produced.
        try {
            connectivityManager = (ConnectivityManager)application.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null){
                networks = connectivityManager.getAllNetworks();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (connectivityManager == null){
            return null;
        }

        // Scans every network and keeps the last one that has both INTERNET and VALIDATED. If a
        // validated Wi-Fi network is followed by a validated cellular one, the cellular info is
        // returned.
        if (networks != null && networks.length > 0){
            for (int i = 0; i < networks.length; ++i) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(networks[i]);
                if (networkCapabilities != null){
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)){
                        // Only validated internet networks reach here, so the resulting info has
                        // available and connected both true.
                        ni = fromCapabilities(networkCapabilities);
                    }
                }
            }
        }

        return ni;
    }

    @TargetApi(21)
    private static CMIMNetworkInfo queryNetworkInfoByNetworks(){
        Application application = CMIMBaseHelper.getInstance().getApplication();
        if (application == null){
            return null;
        }

        ConnectivityManager connectivityManager = null;
        CMIMNetworkInfo ni = null;
        Network networks[] = null;

        try {
            connectivityManager = (ConnectivityManager)application.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null){
                networks = connectivityManager.getAllNetworks();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (connectivityManager == null){
            return null;
        }

        // Keeps the last network whose NetworkInfo is both available and connected. A lookup that
        // throws leaves networkInfo null, so that network is skipped and the scan goes on.
        if (networks != null && networks.length > 0){
            for (Network item : networks) {
                NetworkInfo networkInfo = null;
                try {
                    networkInfo = connectivityManager.getNetworkInfo(item);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (networkInfo != null){
                    if (networkInfo.isAvailable() && networkInfo.isConnected()){
                        ni = fromNetworkInfo(networkInfo);
                    }
                }
            }
        }

        return ni;
    }

    /**
     * Looks only at the active network and returns null when there is none or when the lookup
     * throws.
     */
    private static CMIMNetworkInfo queryActiveNetworkInfo(){
        Application application = CMIMBaseHelper.getInstance().getApplication();
        if (application == null){
            return null;
        }

        NetworkInfo networkInfo = null;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)application.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null){
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (networkInfo == null){
            return null;
        }

        return fromNetworkInfo(networkInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static CMIMNetworkInfo fromCapabilities(NetworkCapabilities networkCapabilities){
        if (networkCapabilities == null){
            return null;
        }

        CMIMNetworkInfo ni = new CMIMNetworkInfo();
        ni.available = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        ni.connected = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        // The Wi-Fi RSSI is read whatever the transport, so a cellular snapshot still carries a
        // Wi-Fi reading or sentinel.
        ni.wifiRssi = getWifiRssi();
        ni.signalStrength = signalStrength;

        // Transports are tested in a fixed order and the first match wins: a network reporting
        // both Wi-Fi and cellular gets 1, and an unmatched transport gets 3000. Any cellular
        // network gets 2 here, while fromNetworkInfo grades cellular by subtype.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
            ni.networkType = 1;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
            ni.networkType = 2;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)){
            ni.networkType = 3002;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)){
            ni.networkType = 3003;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)){
            ni.networkType = 3004;
        } else if (Build.VERSION.SDK_INT >= 26 && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
            ni.networkType = 3005;
        } else if (Build.VERSION.SDK_INT >= 27 && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
            ni.networkType = 3006;
        } else {
            ni.networkType = 3000;
        }

        return ni;
    }

    private static CMIMNetworkInfo fromNetworkInfo(NetworkInfo networkInfo){
        if (networkInfo == null){
            return null;
        }

        CMIMNetworkInfo ni = new CMIMNetworkInfo();
        // The switch below overwrites this 0 on every path, so 0 never survives in a
        // NetworkInfo-based result.
        ni.networkType = 0;
        ni.available = networkInfo.isAvailable();
        ni.connected = networkInfo.isConnected();

        ni.wifiRssi = getWifiRssi();
        ni.signalStrength = signalStrength;

        // Mobile subtypes map to 2, 3 or 4, an unknown subtype maps to -1, and any other subtype
        // maps to 1000 plus its value, so subtype 20 gives 1020. Types other than mobile and Wi-Fi
        // map to 2000 plus the type, so type 9 gives 2009.
        switch (networkInfo.getType()){
            case ConnectivityManager.TYPE_MOBILE:{
                switch (networkInfo.getSubtype()){
                    case TelephonyManager.NETWORK_TYPE_GPRS:    // 1
                    case TelephonyManager.NETWORK_TYPE_EDGE:    // 2
                    case TelephonyManager.NETWORK_TYPE_CDMA:    // 4
                    case TelephonyManager.NETWORK_TYPE_1xRTT:   // 7
                    case TelephonyManager.NETWORK_TYPE_IDEN:    // 11
                        // 2G
                        ni.networkType = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:    // 3
                    case TelephonyManager.NETWORK_TYPE_HSDPA:   // 8
                    case TelephonyManager.NETWORK_TYPE_HSUPA:   // 9
                    case TelephonyManager.NETWORK_TYPE_HSPA:    // 10
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:   // 5
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:  // 6
                    case TelephonyManager.NETWORK_TYPE_EHRPD:   // 14
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:  // 12
                    case TelephonyManager.NETWORK_TYPE_HSPAP:   // 15
                        // 3G
                        ni.networkType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:     // 13
                        ni.networkType = 4;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN: // 0
                        ni.networkType = -1;
                        break;
                    default:{
                        ni.networkType = 1000 + networkInfo.getSubtype();
                        break;
                    }
                }
                break;
            }
            case ConnectivityManager.TYPE_WIFI:{
                ni.networkType = 1;
                break;
            }
            default:{
                ni.networkType = 2000 + networkInfo.getType();
                break;
            }
        }

        return ni;
    }

    /**
     * Returns the current Wi-Fi RSSI or a sentinel. The sentinels are 10000 with no application,
     * 10001 with no context, 10002 with no WifiManager and 10003 with no connection info. -10010
     * means an Exception and -10011 another Throwable while reading.
     */
    private static int getWifiRssi(){
        Application application = CMIMBaseHelper.getInstance().getApplication();
        if (application == null){
            return 10000;
        }

        Context context = application.getApplicationContext();
        if (context == null){
            return 10001;
        }

        WifiManager wifiManager = null;
        WifiInfo wifiInfo = null;
        String strRssi = null;
        // Stays -999 only if parsing below fails.
        int rssi = -999;

        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null){
                return 10002;
            }

            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e){
            e.printStackTrace();
            return -10010;
        } catch (Throwable e){
            e.printStackTrace();
            return -10011;
        }

        if (wifiInfo == null){
            return 10003;
        }

        // The int RSSI is turned into its decimal string and parsed back, so the string is never
        // empty and the parse yields the same number.
        strRssi = wifiInfo.getRssi() + "";
        if (!strRssi.isEmpty()){
            try {
                rssi = Integer.parseInt(strRssi);
            } catch (NumberFormatException e){
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        return rssi;
    }

    /**
     * Returns 0 once a listener for signal-strength updates is registered, or 10000, 10001 or
     * 10002 when no application, context or TelephonyManager is found. A null context falls back
     * to the application context, and each call registers a new listener.
     */
    public static int listenPhoneState(Context context) {
        if (context == null){
            Application application = CMIMBaseHelper.getInstance().getApplication();
            if (application == null){
                return 10000;
            }

            context = application.getApplicationContext();
            if (context == null){
                return 10001;
            }
        }

        TelephonyManager telephonyManager = (TelephonyManager)(context.getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager == null){
            return 10002;
        }

        telephonyManager.listen(new PhoneStateListener(){
            @Override
            public final void onServiceStateChanged(ServiceState serviceState) {
                serviceState.getState();

                super.onServiceStateChanged(serviceState);
            }

            @Override
            public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
                // Only the static field changes here, so snapshots already cached keep their old
                // value and the next CMIMNetworkInfo built picks up this one.
                int rssi = signalStrength.getGsmSignalStrength();
                CMIMNetworkHelper.signalStrength = rssi;

                super.onSignalStrengthsChanged(signalStrength);
            }
        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        return 0;
    }

    /**
     * Data holder filled by fromCapabilities or fromNetworkInfo. The meaning of networkType
     * depends on which of the two built it, and a default-constructed instance has type 0 and both
     * flags false.
     */
    public static class CMIMNetworkInfo{
        public int networkType;
        public boolean available;
        public boolean connected;
        public int wifiRssi;
        public int signalStrength;

        /**
         * Requires both flags, which on the capabilities path means the network has internet and
         * has been validated.
         */
        public final boolean isUsable(){
            return (connected && available);
        }
    }
}
