/*
 * Holds the app's region state in volatile statics (the country from the server, the login country
 * tag and the build flavor) and answers region questions from it. getCountryCode resolves the
 * country by falling back from the stored code to the SIM and then to the default locale. Most
 * checks normalize their input with norm and then look it up in a fixed set or compare it with one
 * code, so case and surrounding spaces don't matter. Calling codes go through callingCodeCountry
 * first. The environment checks reduce to whether a context is available.
 */
package com.cmcm;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.http.check.HostDefine;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The user's country and region, and the rules that depend on them (which share and login
 * channels a region shows, which features it gets). The country is the one the server told
 * (setCountryCode), else the SIM's, else the system locale's. Country codes are ISO 3166 alpha-2;
 * an int region code is the country's telephone calling code.
 */
public class GlobalEnv {
    public static final String APP_ID = "live";
    public static final int APP_TYPE = 1;

    /**
     * The sets hold upper-case codes, so lookups pass normalized codes; ASIAN also contains every
     * member of CJK and CHINESE.
     */
    private static final Set<String> ASIAN = set("CN", "TW", "HK", "MO", "JP", "KR", "ID", "TH", "VN",
            "PH", "MY", "SG", "IN", "PK", "BD", "MM", "KH", "LA");
    private static final Set<String> CJK = set("CN", "TW", "HK", "MO", "JP", "KR");
    private static final Set<String> CHINESE = set("CN", "TW", "HK", "MO");
    private static final Set<String> ARAB = set("SA", "AE", "EG", "KW", "QA", "BH", "OM", "JO", "IQ",
            "LB", "MA", "DZ", "TN", "LY", "YE", "SY", "PS", "SD");
    private static final Set<String> LINE = set("JP", "TW", "TH");
    private static final Set<String> TWITTER = set("JP", "US", "SA", "AE", "KW", "QA", "GB");
    private static final Set<String> WHATSAPP = set("IN", "ID", "BR", "MX", "ES", "IT", "PK", "EG", "SA",
            "AE", "MY", "PH", "VN", "TR", "RU");
    private static final Set<String> POLICY = set("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI",
            "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI",
            "ES", "SE", "GB", "IS", "LI", "NO", "CH", "KR");

    /**
     * Null until setCountryCode gets a non-empty value; volatile so a code set on one thread is
     * seen by others without locking.
     */
    private static volatile String sCountryCode;
    /**
     * Never null: setZpcc maps null to the empty string, which hasZpFlag reads as unset.
     */
    private static volatile String sZpcc = "";

    private static Set<String> set(String... codes) {
        return new HashSet<>(Arrays.asList(codes));
    }

    private static String norm(String code) {
        // Null becomes the empty string, so callers never get null; Locale.US keeps the
        // upper-casing independent of the device language. Example: " tw" becomes "TW".
        return code == null ? "" : code.trim().toUpperCase(Locale.US);
    }

    public static Context getContext() {
        return ApplicationDelegate.getContext();
    }

    public static Context getAppContext() {
        // Returns the same context as getContext.
        return ApplicationDelegate.getContext();
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static int getAppType() {
        return APP_TYPE;
    }

    /** The build's flavor: "global" unless the start sets another. */
    private static volatile String sFlavor = "global";

    public static String getFlavor() {
        return sFlavor;
    }

    public static void setFlavor(String flavor) {
        // Null or empty is ignored, so once another flavor is set it can't be cleared back to
        // "global" through this method.
        if (!TextUtils.isEmpty(flavor)) {
            sFlavor = flavor;
        }
    }

    public static boolean isChinaFlavor(String flavor) {
        // Matches "china" anywhere in the flavor, ignoring case: "ChinaRelease" counts as China,
        // "global" does not.
        return flavor != null && flavor.toLowerCase(Locale.US).contains("china");
    }

    public static boolean isGlobalBuild() {
        return !isChinaFlavor(getFlavor());
    }

    /**
     * The context is not used; only the flavor decides.
     */
    public static boolean isCnVersion(Context context) {
        return isChinaFlavor(getFlavor());
    }

    // ---- country ----

    public static void setCountryCode(String code) {
        // Null or empty leaves the stored code untouched, so once set the country can be replaced
        // but not cleared.
        if (!TextUtils.isEmpty(code)) {
            sCountryCode = norm(code);
        }
    }

    /** The user's country (upper case), as described above. */
    public static String getCountryCode() {
        // Example: with nothing stored and SIM "jp" the answer is "JP"; with no SIM country and a
        // default locale en_US it is "US"; with none of these it is the empty string.
        String code = sCountryCode;
        if (!TextUtils.isEmpty(code)) {
            return code;
        }
        code = getSimCode();
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return norm(code);
    }

    public static String getCountry() {
        return getCountryCode();
    }

    public static String getISOCode() {
        return getCountryCode();
    }

    public static String getRegion() {
        return getCountryCode();
    }

    public static String getArea() {
        return getCountryCode();
    }

    public static String getGeo() {
        return getCountryCode();
    }

    public static String getSimCode() {
        Context context = getContext();
        if (context == null) {
            // Without an application context there is no telephony service to ask.
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or SIM country gives null, which norm turns into the empty
        // string.
        String code = tm == null ? null : tm.getSimCountryIso();
        return norm(code);
    }

    public static String getSim2Code() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike getSimCode, this reads the country of the registered network, not of the SIM.
        String code = tm == null ? null : tm.getNetworkCountryIso();
        return norm(code);
    }

    public static void setZpcc(String zpcc) {
        sZpcc = zpcc == null ? "" : zpcc;
    }

    /** Whether the server set a country for this user at login. */
    public static boolean hasZpFlag() {
        return !TextUtils.isEmpty(sZpcc);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLangCode() {
        Locale l = Locale.getDefault();
        // Example: language en with country US gives "en_US"; a locale without a country gives
        // just "en".
        return TextUtils.isEmpty(l.getCountry()) ? l.getLanguage() : l.getLanguage() + "_" + l.getCountry();
    }

    public static String getFlagUrl(String countryCode) {
        // The code is normalized and then lower-cased: " Tw" gives the host plus
        // "/static/flags/tw.png", and null gives "/static/flags/.png".
        return HostDefine.getLiveHost() + "/static/flags/" + norm(countryCode).toLowerCase(Locale.US) + ".png";
    }

    public static String getCountryIconUrl(String countryCode) {
        return getFlagUrl(countryCode);
    }

    public static String getCountryImageUrl(String countryCode) {
        return getFlagUrl(countryCode);
    }

    public static String getCountryFlagUrl(String countryCode) {
        return getFlagUrl(countryCode);
    }

    public static boolean isCurrentUser(String uid) {
        // An empty or null uid is never the current user.
        return !TextUtils.isEmpty(uid) && uid.equals(ApplicationDelegate.getInstance().getUserId());
    }

    public static boolean isLocalRegion(String region) {
        // Compares the normalized region with the resolved country, so the answer follows the
        // fallback chain of getCountryCode.
        return !TextUtils.isEmpty(region) && norm(region).equals(getCountryCode());
    }

    // ---- regions ----

    private static String callingCodeCountry(int code) {
        // Only these seven calling codes map to a country; any other gives the empty string, which
        // no int check below matches. Example: 886 gives "TW", so isTwRegion(886) is true and
        // isTwRegion(1) is false.
        switch (code) {
            case 886: return "TW";
            case 81: return "JP";
            case 966: return "SA";
            case 852: return "HK";
            case 86: return "CN";
            case 82: return "KR";
            case 1: return "US";
            default: return "";
        }
    }

    public static boolean isFirstRegion(Context context) {
        // The context argument is ignored; the resolved country decides.
        return ASIAN.contains(getCountryCode());
    }

    public static boolean isSecondRegion(Context context) {
        return ARAB.contains(getCountryCode());
    }

    public static boolean isThirdRegion(Context context) {
        // True for every country outside ASIAN and ARAB, including an empty country code.
        return !isFirstRegion(context) && !isSecondRegion(context);
    }

    public static boolean isAsianRegion(String region) {
        return ASIAN.contains(norm(region));
    }

    public static boolean isCjkRegion(String region) {
        return CJK.contains(norm(region));
    }

    public static boolean isCjkLocale(Context context) {
        // Goes by the default locale's language (zh, ja or ko), not by any country.
        String lang = Locale.getDefault().getLanguage();
        return "zh".equals(lang) || "ja".equals(lang) || "ko".equals(lang);
    }

    public static boolean isChinese(String region) {
        return CHINESE.contains(norm(region));
    }

    public static boolean isFullWidthRegion(String region) {
        return isCjkRegion(region);
    }

    public static boolean isTaiwan(String countryCode) {
        return "TW".equals(norm(countryCode));
    }

    public static boolean isTwRegion(String countryCode) {
        return isTaiwan(countryCode);
    }

    public static boolean isTwRegion(int regionCode) {
        return "TW".equals(callingCodeCountry(regionCode));
    }

    public static boolean isJapan(String countryCode) {
        return "JP".equals(norm(countryCode));
    }

    public static boolean isJapan(int regionCode) {
        return "JP".equals(callingCodeCountry(regionCode));
    }

    public static boolean isSaRegion(String countryCode) {
        // Checks the whole ARAB set, so "EG" counts as well as "SA".
        return ARAB.contains(norm(countryCode));
    }

    public static boolean isPolicyRegion(String countryCode) {
        return POLICY.contains(norm(countryCode));
    }

    public static boolean isRechargeItemSupported(String areaCode) {
        // Empty or null counts as unsupported, and so do CN, TW, HK and MO; any other code, listed
        // anywhere or not, is supported.
        return !TextUtils.isEmpty(areaCode) && !CHINESE.contains(norm(areaCode));
    }

    public static boolean isLineRegion(String countryCode) {
        return LINE.contains(norm(countryCode));
    }

    public static boolean isLineExtraRegion(String countryCode) {
        return "TH".equals(norm(countryCode));
    }

    public static boolean isTwitterRegion(String countryCode) {
        return TWITTER.contains(norm(countryCode));
    }

    public static boolean isWhatsAppRegion(String countryCode) {
        return WHATSAPP.contains(norm(countryCode));
    }

    /** Twitter first, then Line. */
    public static boolean isTwitterLineRegion(String countryCode) {
        // Only JP gets this order; TW gets the reverse through isLineTwitterRegion.
        return "JP".equals(norm(countryCode));
    }

    /** Line first, then Twitter. */
    public static boolean isLineTwitterRegion(String countryCode) {
        return "TW".equals(norm(countryCode));
    }

    public static boolean isLineInstagramRegionOne(String countryCode) {
        return "TH".equals(norm(countryCode));
    }

    public static boolean isLineInstagramRegionTwo(String countryCode) {
        return "ID".equals(norm(countryCode));
    }

    public static boolean isLineInstagramRegionThree(String countryCode) {
        return "HK".equals(norm(countryCode));
    }

    public static boolean isDefaultShareRegionOne(String countryCode) {
        return "US".equals(norm(countryCode));
    }

    public static boolean isDefaultShareRegionTwo(String countryCode) {
        return "GB".equals(norm(countryCode));
    }

    public static boolean isDefaultShareRegionThree(String countryCode) {
        return "IN".equals(norm(countryCode));
    }

    public static boolean isDefaultShareRegionFour(String countryCode) {
        // Unlike the other checks, this one doesn't normalize: null or "" gives true, while " "
        // gives false.
        return TextUtils.isEmpty(countryCode);
    }

    // ---- environment ----

    /** 1 when the app runs in the restricted mode (an unauthorized or limited account). */
    public static int getEnv() {
        // Returns 0 here, so isRestricted is false and the checks below reduce to whether a
        // context exists.
        return 0;
    }

    public static boolean isRestricted(int env) {
        return env != 0;
    }

    public static boolean isEnvEnabled(Context context) {
        // A null context counts as disabled.
        return context != null && !isRestricted(getEnv());
    }

    public static boolean isEnabled() {
        return isEnvEnabled(getContext());
    }
}
