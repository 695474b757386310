package com.cm.crash;

import com.cmcm.http.check.HostDefine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where the app's log archives are uploaded (the configured server's /log/upload), and the form
 * fields that go with them.
 */
public class ConflictCommons {
    public static String getLogUploadUrl() {
        return HostDefine.getHost() + "/log/upload";
    }

    public static Map<String, String> getUploadParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pkg", Env.getPackageName());
        params.put("ver", String.valueOf(Env.getVersionCode()));
        params.put("sdk", String.valueOf(Env.getSdkVersionCode()));
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }
}
