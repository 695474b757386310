/*
 * Static helpers for the phone and visitor login flow: they read remote flags through
 * ServiceConfigManager, normalise phone and country code strings, check whether Google Play
 * services is installed and recent enough, and validate numbers with libphonenumber. None of the
 * methods keep state. The string helpers return an empty string or return early on empty input
 * instead of throwing. buildFullNumber yields the '+'-prefixed form that isValidPhoneNumber
 * requires.
 */
package com.cmcm.calvatra.login.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.user.account.AccountInfo;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ralviria.recordlib.service.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class RegisterUtil {
    private static final String TAG = "RegisterUtil";

    /**
     * Reads the device_forbidden config flag. When the key is absent the default false is
     * returned, so the device counts as allowed.
     */
    public static boolean isDeviceForbidden() {
        boolean isDeviceForbid = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("device_forbidden", false);
        if (isDeviceForbid) {
            return true;
        }
        return false;
    }

    /**
     * Changes the account in place and strips at most one leading zero, so phone "00123" becomes
     * "0123", not "123". A null account or an empty phone is left untouched.
     */
    public static void removeLeadingZero(AccountInfo accountInfo) {
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.phone)) {
            return;
        }
        if (accountInfo.phone.charAt(0) == '0') {
            accountInfo.phone = accountInfo.phone.substring(1);
        }
    }

    /**
     * Keeps the first six characters, so "1234567" gives "123456". Shorter input comes back
     * unchanged, and null or empty input gives an empty string.
     */
    public static String truncateToSixChars(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return "";
        }
        return phoneNum.length() <= 6 ? phoneNum : phoneNum.substring(0, 6);
    }

    /**
     * Removes a single leading '+', so "+44" gives "44" and "44" is returned as is. Null or empty
     * input becomes an empty string.
     */
    public static String stripPlusPrefix(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }
        if (countryCode.startsWith("+")) {
            countryCode = countryCode.substring(1);
        }
        return countryCode;
    }

    /**
     * Any exception, including the lookup failing because the package is not installed, is logged
     * and ends in false.
     */
    public static boolean isGmsVersionAvailable() {
        try {
            PackageInfo info = ApplicationDelegate.getContext().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            if (info != null) {
                int versionCode = info.versionCode;
                ApplicationInfo applicationInfo = info.applicationInfo;
                boolean enabled = applicationInfo != null && applicationInfo.enabled;
                LogHelper.d(TAG, "isGMSVersionAvailable() gms versionCode: " + versionCode + " enabled = " + enabled);
                // Both conditions must hold: the version code must be strictly above the threshold
                // and the app must be enabled, otherwise the method falls through to false.
                if (versionCode > 10200000 && enabled) {
                    return true;
                }
            } else {
                LogHelper.d(TAG, "isGMSVersionAvailable() packageInfo = null");
            }
        } catch (Exception e) {
            LogHelper.d(TAG, "isGMSVersionAvailable() Exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * An empty country code returns the phone unchanged, even null, before the phone is checked.
     * Otherwise an empty phone gives an empty string. For example ("44", "7700") and ("+44",
     * "7700") both give "+447700".
     */
    public static String buildFullNumber(String countryCode, String phone) {
        if (TextUtils.isEmpty(countryCode)) {
            return phone;
        }

        if (TextUtils.isEmpty(phone)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        if (countryCode.startsWith("+")) {
            builder.append(countryCode);
        } else {
            builder.append("+");
            builder.append(countryCode);
        }
        builder.append(phone);

        return builder.toString();
    }

    public static boolean isValidPhoneNumber(String phoneNum) {
        LogHelper.d(TAG, "isValidNumber phoneNum = " + phoneNum);
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        // The parse below passes an empty default region, so a number can only be read through its
        // leading '+' country code. Input without it is rejected here before parsing.
        if (!phoneNum.startsWith("+")) {
            return false;
        }
        try {
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parseAndKeepRawInput(phoneNum, "");
            return PhoneNumberUtil.getInstance().isValidNumber(phoneNumber);
        } catch (NumberParseException e) {
            e.printStackTrace();
            LogHelper.d(TAG, "isValidNumber NumberParseException = " + e);
        }
        return false;
    }

    /**
     * True only when the remote config holds a JSON array with an element exactly equal to
     * countryCode, so with ["91"] the input "91" matches but "+91" does not. Empty input, a
     * missing config value or unparsable JSON all give false.
     */
    public static boolean isPhoneCheckRequired(String countryCode) {
        String jsonArrayStringKey = "json_array_string_check_phone_number";
        LogHelper.d(TAG, "needCheckPhoneNum countryCode = " + countryCode);
        if (TextUtils.isEmpty(countryCode)) {
            return false;
        }
        String jsonArrays = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getString(jsonArrayStringKey, "");
        if (TextUtils.isEmpty(jsonArrays)) {
            return false;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonArrays);
            for (int i = 0; i < jsonArray.length(); i++) {
                String code = jsonArray.optString(i);
                if (TextUtils.equals(code, countryCode)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogHelper.d(TAG, "needCheckPhoneNum JSONException = " + e);
            return false;
        }
        return false;
    }

}
