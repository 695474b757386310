/*
 * Stand-in for the Sensors Analytics SDK's SensorsDataAPI (an analytics service that can't be had
 * here; the SDK that Maven Central serves no longer has the AspectJ runtime aspects the code is
 * woven with). It keeps the tracked events in memory with the distinct id, the login id and the
 * registered super properties; flush hands the pending events to the log, there being no server.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class SensorsDataAPI {
    private static final String TAG = "SA.SensorsDataAPI";
    private static volatile SensorsDataAPI instance;
    /** Handed out before sharedInstance(Context, String, DebugMode) set the SDK up: it keeps nothing. */
    private static final SensorsDataAPI NOT_SET_UP = new SensorsDataAPI(null, DebugMode.DEBUG_OFF);

    public enum DebugMode {
        DEBUG_OFF,
        DEBUG_AND_TRACK
    }

    private final String serverUrl;
    private final DebugMode debugMode;
    private final List<JSONObject> pending = new ArrayList<>();
    private final JSONObject superProperties = new JSONObject();
    private String distinctId = UUID.randomUUID().toString();
    private String loginId;
    private boolean installationTracked;

    private SensorsDataAPI(String serverUrl, DebugMode debugMode) {
        this.serverUrl = serverUrl;
        this.debugMode = debugMode;
    }

    public static SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        synchronized (SensorsDataAPI.class) {
            if (instance == null) {
                instance = new SensorsDataAPI(serverUrl, debugMode);
            }
            return instance;
        }
    }

    public static SensorsDataAPI sharedInstance() {
        SensorsDataAPI api = instance;
        return api != null ? api : NOT_SET_UP;
    }

    public void identify(String distinctId) {
        if (distinctId != null && distinctId.length() > 0) {
            synchronized (this) {
                this.distinctId = distinctId;
            }
        }
    }

    public void login(String loginId) {
        if (loginId != null && loginId.length() > 0) {
            synchronized (this) {
                this.loginId = loginId;
            }
            track("$SignUp", null);
        }
    }

    public void registerSuperProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        synchronized (this) {
            copy(properties, superProperties);
        }
    }

    public void track(String eventName, JSONObject properties) {
        if (this == NOT_SET_UP || eventName == null) {
            return;
        }
        JSONObject event = new JSONObject();
        JSONObject all = new JSONObject();
        try {
            synchronized (this) {
                copy(superProperties, all);
                if (properties != null) {
                    copy(properties, all);
                }
                event.put("event", eventName);
                event.put("time", System.currentTimeMillis());
                event.put("distinct_id", loginId != null ? loginId : distinctId);
                if (loginId != null) {
                    event.put("login_id", loginId);
                }
                event.put("properties", all);
                pending.add(event);
            }
        } catch (JSONException e) {
            Log.w(TAG, "event not kept: " + eventName, e);
            return;
        }
        if (debugMode != DebugMode.DEBUG_OFF) {
            Log.d(TAG, "track " + event);
        }
    }

    /** An installation is tracked once for each set-up SDK. */
    public void trackInstallation(String eventName, JSONObject properties) {
        synchronized (this) {
            if (installationTracked || this == NOT_SET_UP) {
                return;
            }
            installationTracked = true;
        }
        track(eventName, properties);
    }

    public void flush() {
        List<JSONObject> events;
        synchronized (this) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (JSONObject event : events) {
            Log.i(TAG, "flush to " + serverUrl + ": " + event);
        }
    }

    private static void copy(JSONObject from, JSONObject to) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException ignored) {
                // a key is never null here
            }
        }
    }
}
