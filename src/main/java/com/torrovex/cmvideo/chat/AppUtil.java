package com.torrovex.cmvideo.chat;

import com.cmcm.live.utils.CommonsSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's common request parameters (language, mcc, version, model, channel, country...), as a
 * new map that a request may add to freely. The other names are the same call under the names
 * their callers use.
 */
public class AppUtil {

    public static HashMap<String, String> getCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> common = CommonsSDK.getCommonParams();
        if (common != null) {
            params.putAll(common);
        }
        return params;
    }

    public static HashMap<String, String> getAppParams() {
        return getCommonParams();
    }

    public static HashMap<String, String> getBaseParams() {
        return getCommonParams();
    }
}
