/*
 * getSimCountryIso returns the SIM country ISO code in upper case, or "" when no TelephonyManager
 * is available. getCountryAndDialCode maps GlobalEnv's country code to a dial code through the
 * R.array.CountryCodes entries, and falls back to ("US", "1") when it cannot.
 */
package com.cmcm.user.login.presenter.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.GlobalEnv;
import com.cmcm.live.R;

public class SimUtils {
    public static String getSimPhoneCode() {
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationDelegate.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String iso = telephonyManager.getSimCountryIso();
            if (!(iso == null || TextUtils.isEmpty(iso))) {
                iso.toUpperCase();
            }
        }
        return "1";
    }

    public static String getSimCountryIso() {
        String result = "";
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationDelegate.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String iso = telephonyManager.getSimCountryIso();
            if (!(iso == null || TextUtils.isEmpty(iso))) {
                iso = iso.toUpperCase();
            }
            // A null or empty ISO string is passed through as is, so callers can get null here
            // even though result starts as "".
            result = iso;
        }
        return result;
    }

    public static Pair<String, String> getCountryAndDialCode() {
        String country = GlobalEnv.getCountryCode();
        if (TextUtils.isEmpty(country)) {
            return new Pair<>("US", "1");
        }
        country = country.toUpperCase();
        String[] codes = ApplicationDelegate.getApplication().getResources().getStringArray(R.array.CountryCodes);
        String dialCode = "";
        for (int i = 0; i < codes.length; i++) {
            // Each entry is split on commas: the first field is the dial code and the second is
            // compared, trimmed, with the upper-cased country. For example, an entry "44,GB" with
            // country "gb" gives ("GB", "44"), and the first match wins.
            String[] code = codes[i].split(",");
            if (code[1].trim().equals(country.trim())) {
                dialCode = code[0];
                break;
            }
        }
        // A country with no matching entry falls back to the same default as an empty one.
        if (TextUtils.isEmpty(dialCode)) {
            return new Pair<>("US", "1");
        }
        return new Pair<>(country, dialCode);
    }
}
