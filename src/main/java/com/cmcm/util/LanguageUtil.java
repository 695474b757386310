/*
 * Tracks the app language reported by LocaleUtil, notes whether it changed since the previous
 * refresh, and answers right-to-left questions from the default Locale. refreshLanguageState
 * updates the shared static flags. updateLocaleInfo calls it and builds the diagnostic string that
 * getLocaleInfo returns.
 */
package com.cmcm.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.GlobalEnv;
import com.cmcm.LocaleUtil;

import java.util.Locale;

public class LanguageUtil {
    /**
     * Stays empty until updateLocaleInfo succeeds, and keeps its previous value if building a new
     * one throws.
     */
    private static String languageInfo = "";
    private static String lastLanguage;
    /**
     * lastLanguage starts as null, so the first refresh always reports a change.
     */
    private static boolean languageChanged;
    private static boolean isArabic;

    public static void refreshLanguageState() {
        isArabic = isArabicLocale();
        GlobalEnv.setCountryCode(LocaleUtil.getLocale().getCountry());
        languageChanged = !TextUtils.equals(lastLanguage, LocaleUtil.getLocale().getLanguage());
        if (languageChanged) {
            lastLanguage = LocaleUtil.getLocale().getLanguage();
        }
    }

    public static boolean isLanguageChanged() {
        return languageChanged;
    }

    public static boolean isArabicLocale() {
        return LocaleUtil.getLocale().getLanguage().equalsIgnoreCase(new Locale("ar").getLanguage());
    }

    public static String getLocaleInfo() {
        return languageInfo;
    }

    /**
     * 1 is the right-to-left layout direction, so this is true for RTL default locales; the three
     * methods below return the same answer.
     */
    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    public static boolean isRtl() {
        return isRtlLayout();
    }

    public static boolean isRtlLanguage() {
        return isRtlLayout();
    }

    public static boolean isLayoutRtl() {
        return isRtlLayout();
    }

    /**
     * Returns the context unchanged; it only refreshes the language state and rebuilds the info
     * string.
     */
    public static Context updateLocaleInfo(Context context) {
        try {
            LanguageUtil.refreshLanguageState();
            languageInfo = "system_language = "
                    + LocaleUtil.getLocale().getLanguage() + "/" + Locale.getDefault().getLanguage()
                    + ", is_ar = " + isArabic
                    + ", cloud_config = " + CloudConfigDefine.getLanguageType()
                    + ", sdk_int = " + Build.VERSION.SDK_INT
                    + ", build_model = " + Build.MODEL
                    + ", version = 42342613";
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return context;
    }
}
