/*
 * Collects app and device facts for reporting: a cached Android ID, an app version decoded from
 * the package version code, build brand and model, and a coarse network class. Loaded values are
 * kept in static fields, and getEnvInfo joins version, OS, device, network and locale into one URL
 * query string.
 */
package com.cm.common.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cm.common.util.KLog;
import com.ralviria.recordlib.service.util.LogHelper;
import com.ralviria.recordlib.service.util.NetworkMonitor;

import java.util.Locale;

/**
 * App environment
 * 
 */
public class AppEnvUtils {

    private static final String TAG = "AppEnvUtils";

    /**
     * Stays null until loadVersionInfo succeeds. The null check in getAppVersion is what triggers
     * a load, so a failed load leaves it null and the next call tries again.
     */
    private static String appVersion = null;
    private static String androidId = null;
    private static String versionName = null;
    private static Locale locale = null;

    public static String getAndroidId(Context context) {
        if (androidId != null) {
            return androidId;
        }

        // The result is cached in androidId, so later calls skip the content resolver. A null
        // result is not cached and is read again on the next call.
        androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public static String getAppVersion(Context context) {
        if (appVersion != null) {
            return appVersion;
        }
        loadVersionInfo(context);
        return appVersion;
    }

    /**
     * Synchronized, with a second null check, so two threads that both saw null in getAppVersion
     * load the package info only once.
     */
    private static synchronized void loadVersionInfo(Context context) {
        if (appVersion != null) {
            return;
        }

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionNum = pi.versionCode;
            // The version code is split into four dotted parts by decimal position. For 12345678:
            // 12345678/10000000 is 1, 123%100 is 23, 1234%10 is 4, and the remainder is 5678,
            // giving "1.23.4.5678". Locale.US keeps the digits ASCII whatever the device locale.
            appVersion = String.format(Locale.US, "%d.%d.%d.%d", versionNum / 10000000, (versionNum / 100000) % 100,
                    (versionNum / 10000) % 10, (versionNum % 10000));
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // After this failure appVersion stays null, so getAppVersion returns null.
            KLog.error(TAG, "Package is not found: " + context.getPackageName());
        }
    }

    /**
     * The app's environment for a payment's report: app version, system, device and network, as
     * one query string.
     */
    public static String getEnvInfo(android.app.Activity activity) {
        // Without an activity the application context is used, so callers outside a screen still
        // get a result.
        Context context = activity != null ? activity : com.cm.common.runtime.ApplicationDelegate.getContext();
        // Brand and model are percent-encoded so that spaces or ampersands cannot split the query.
        // The locale prints through its toString, such as en_US.
        return "ver=" + getAppVersion(context) + "&osver=" + Build.VERSION.RELEASE + "&api=" + Build.VERSION.SDK_INT
                + "&brand=" + getEncodedBrand() + "&model=" + android.net.Uri.encode(getModel()) + "&net=" + getNetworkType()
                + "&locale=" + Locale.getDefault();
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getEncodedBrand() {
        String brand = "";
        try {
            brand = java.net.URLEncoder.encode(Build.BRAND, "UTF-8");
        } catch (Exception e) {
            // ignore
        }
        // If encoding throws, an empty brand is returned.
        return brand;
    }

    public static String getSerial() {
        String serial = "";
        try {
            // From O_MR1 on, the serial comes from Build.getSerial(); earlier releases use the
            // Build.SERIAL field. Any exception, such as a denied permission, yields "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                serial = Build.getSerial();
            else
                serial = Build.SERIAL;
            LogHelper.d(TAG, "serial=================" + serial);
        } catch (Exception e) {
            e.printStackTrace();
            serial = "";
        }

        return serial;
    }

    public static String getNetworkType() {
        NetworkInfo info = NetworkMonitor.getNetworkInfo();
        String radioInfo = "";
        // A null info, a connection that is not connected, or a connected type other than Wi-Fi or
        // mobile reports "".
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                radioInfo = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The mobile subtype maps to a generation label: HSPA gives "3G", LTE gives "4G",
                // and any subtype not listed here gives "".
                switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_CDMA:// 4
                case TelephonyManager.NETWORK_TYPE_GPRS:// 1
                case TelephonyManager.NETWORK_TYPE_EDGE:// 2
                case TelephonyManager.NETWORK_TYPE_1xRTT:// 7
                case TelephonyManager.NETWORK_TYPE_IDEN:// 11
                    radioInfo = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:// 6
                case TelephonyManager.NETWORK_TYPE_UMTS:// 3
                case TelephonyManager.NETWORK_TYPE_EVDO_0:// 5
                case TelephonyManager.NETWORK_TYPE_HSDPA:// 8
                case TelephonyManager.NETWORK_TYPE_HSUPA:// 9
                case TelephonyManager.NETWORK_TYPE_HSPA:// 10
                case TelephonyManager.NETWORK_TYPE_EVDO_B:// 12
                case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
                case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
                    radioInfo = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE: // 13
                    radioInfo = "4G";
                    break;
                default:
                    radioInfo = "";
                }
            }
        }

        return radioInfo;
    }

}
