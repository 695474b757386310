package com.torrovex.push.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.app.infoc.ChannelUtils;
import com.cmcm.GlobalEnv;
import com.cmcm.user.account.AccountManager;

import java.util.Locale;

/**
 * The device and app values the push server is told about, and the query they make.
 */
public final class DeviceParams {
    private DeviceParams() {
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return com.app.infoc.Commons.getVersionName();
        }
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /** The language with the country, e.g. "en_US". */
    public static String getCountryLanguage(Context context) {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    private static String operator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm != null ? tm.getSimOperator() : null;
        return op == null ? "" : op;
    }

    /** The mobile country code of the SIM's operator, "" without one. */
    public static String getMcc(Context context) {
        String op = operator(context);
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    public static String getMnc(Context context) {
        String op = operator(context);
        return op.length() > 3 ? op.substring(3) : "";
    }

    /** app, version, channel, language, country, mcc, mnc, device and os, as a query. */
    public static String getBaseParams(Context context) {
        return "app=" + Uri.encode(context.getPackageName())
                + "&ver=" + Uri.encode(getAppVersion(context))
                + "&channel=" + Uri.encode(ChannelUtils.getChannelIdString())
                + "&lang=" + Uri.encode(getCountryLanguage(context))
                + "&country=" + Uri.encode(String.valueOf(GlobalEnv.getCountry()))
                + "&mcc=" + getMcc(context) + "&mnc=" + getMnc(context)
                + "&brand=" + Uri.encode(Build.MANUFACTURER) + "&model=" + Uri.encode(Build.MODEL)
                + "&osver=" + Build.VERSION.SDK_INT;
    }

    /** The base values with the account, for registering the token. */
    public static String getRegisterParams(Context context) {
        return getBaseParams(context) + "&uid=" + Uri.encode(AccountManager.getInstance().getAccountId());
    }
}
