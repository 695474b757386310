/*
 * Builds the shared request fields into a new map on every call and offers the same fields as a
 * JSON object. Each value is read again on each call, so a change of locale, country or user shows
 * up on the next call.
 */
package com.cm.util;

import android.os.Build;
import android.provider.Settings;

import com.cm.common.common.BaseUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.GlobalEnv;
import com.cmcm.LocaleUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public fields that the recommendation requests and reports carry: the app's version, the
 * device, its language and country, and the user.
 */
public class PublicWordsUtil {

    public static HashMap<String, String> getPublicParams() {
        HashMap<String, String> p = new HashMap<>();
        p.put("ver", BaseUtils.getVersionName(null));
        p.put("vercode", String.valueOf(BaseUtils.getVersionCode()));
        p.put("os", "android");
        p.put("osver", String.valueOf(Build.VERSION.RELEASE));
        p.put("model", String.valueOf(Build.MODEL));
        p.put("lan", LocaleUtil.getLocale().getLanguage());
        p.put("country", GlobalEnv.getCountryCode());
        // ANDROID_ID is read only when the shared context exists; with no context or a null id,
        // the field is the empty string.
        String xaid = ApplicationDelegate.getContext() == null ? null
                : Settings.Secure.getString(ApplicationDelegate.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        p.put("xaid", xaid == null ? "" : xaid);
        p.put("uid", ApplicationDelegate.getInstance().getUserId());
        return p;
    }

    public static JSONObject getPublicJson() {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, String> e : getPublicParams().entrySet()) {
            // JSONObject.put drops the key when the value is null, so such a field is absent from
            // the JSON rather than stored as null. The checked exception is caught per entry, so
            // the other entries are still copied.
            try {
                o.put(e.getKey(), e.getValue());
            } catch (JSONException ignored) {
            }
        }
        return o;
    }
}
