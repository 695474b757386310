/*
 * Wraps the Sensors Data analytics SDK: a static init call sets up the SDK's shared instance, and
 * tracer objects then build one event's properties and send them through it. initSensorsData picks
 * the server project and debug mode from the build's debug flag and, on debug builds only, from a
 * stored switch. It also ties the session to the stored account id when there is one. Each
 * instance collects properties into one JSONObject through chained add calls. It then either sends
 * that object as an event or registers it as super properties. The send methods call the SDK's
 * no-argument shared instance, so initSensorsData has to run first.
 */
package com.cm.kinfoc.base;

import android.content.Context;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.http.check.HostDefine;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsTracerImpl {

    String eventName;
    /**
     * Starts as an empty object so the add methods can put into it with no null check; the Map
     * constructor replaces it.
     */
    JSONObject properties = new JSONObject();

    public SensorsTracerImpl(String eventName) {
        this.eventName = eventName;
    }

    public SensorsTracerImpl(String eventName, Map properties) {
        this.eventName = eventName;
        if (properties != null) {
            // A null map leaves the empty object in place, so an instance always has a properties
            // object.
            this.properties = new JSONObject(properties);
        }
    }

    /**
     * Static and shared by all instances; every initSensorsData call overwrites it.
     */
    private static SensorsDataAPI.DebugMode debugMode = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;

    public static void initSensorsData(Context context) {
        String url;
        // Release builds send to the production project with debug off; debug builds send to the
        // default project in DEBUG_AND_TRACK.
        if (!CommonConflict.isDebug) {
            debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF;
            url = HostDefine.replaceHost("https://analytics.example");
            url += "/sa?project=production";
        } else {
            debugMode = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
            url = HostDefine.replaceHost("https://analytics.example");
            url += "/sa?project=default";
        }

        // 仅测试环境可控制Debug开关
        if (debugMode != SensorsDataAPI.DebugMode.DEBUG_OFF) {
            ServiceConfigManager serviceConfigManager = ServiceConfigManager.getInstance(ApplicationDelegate.getContext());
            boolean isDebug = serviceConfigManager.getBoolean("sensor_debug_switch", true);
            if (!isDebug) {
                debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF;
                new StringBuilder().append("DebugMode : ").append(debugMode.name());
            }
        }

        SensorsDataAPI.sharedInstance(context, url, debugMode);

        String accountId = CommonsSDK.getAccountId(ApplicationDelegate.getContext());
        // The SDK gets an identity only when a non-empty account id is stored.
        if (!TextUtils.isEmpty(accountId)) {
            SensorsDataAPI.sharedInstance().identify(accountId);
        }
    }

    /**
     * A failed put is printed and skipped rather than thrown. The method returns this so that
     * calls can be chained.
     */
    public final SensorsTracerImpl addIntProperty(String key, int value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final SensorsTracerImpl addLongProperty(String key, long value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final SensorsTracerImpl addStringProperty(String key, String value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Nothing is sent when eventName is null.
     */
    public final void track2() {
        if (properties != null && eventName != null) {
            SensorsDataAPI.sharedInstance().track(eventName, properties);
        }
    }

    public final void trackAndFlush() {
        if (properties != null && eventName != null) {
            SensorsDataAPI.sharedInstance().track(eventName, properties);
            // Flushing right after track pushes queued events out now rather than waiting for the
            // SDK's own batching.
            SensorsDataAPI.sharedInstance().flush();
        }
    }

    public static void login2(String user_id) {
        SensorsDataAPI.sharedInstance().login(user_id);
    }

    /**
     * Super properties are attached by the SDK to the events tracked after this call.
     */
    public final void registerSuperProperties2() {
        if (properties == null) {
            return;
        }
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
    }
}
