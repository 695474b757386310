package com.cmcm.util;

import android.os.Bundle;

import com.cmcm.ua.FirebaseReporter;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user-acquisition events (login, follow, broadcast start, level up, pages), sent to every
 * registered UaReporter; and the chat engagement of a room (inputs and sends, reported together).
 */
public class UaHelper {
    private static final UaHelper sInstance = new UaHelper();
    private static final List<ReportUtil.UaReporter> sReporters = new ArrayList<>();
    private static int sChatInputs = 0;
    private static int sChatSends = 0;

    public static UaHelper getInstance() {
        return sInstance;
    }

    public static synchronized void register(ReportUtil.UaReporter reporter) {
        if (reporter != null && !sReporters.contains(reporter)) {
            sReporters.add(reporter);
        }
    }

    /** Registers the analytics reporter (once). */
    public static synchronized void init() {
        if (sReporters.isEmpty()) {
            register(new FirebaseReporter());
        }
    }

    private static void send(String event, Map<String, Object> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            bundle.putString(e.getKey(), String.valueOf(e.getValue()));
        }
        List<ReportUtil.UaReporter> copy;
        synchronized (UaHelper.class) {
            copy = new ArrayList<>(sReporters);
        }
        LogHelper.d("UaHelper", event + " " + params);
        for (ReportUtil.UaReporter r : copy) {
            r.report(event, params, bundle);
        }
    }

    public static void reportEvent(String event) {
        send(event, new HashMap<String, Object>());
    }

    public static void reportEvent(String event, int value) {
        Map<String, Object> params = new HashMap<>();
        params.put("value", value);
        send(event, params);
    }

    public static void onEvent(String event) {
        reportEvent(event);
    }

    public static void report(String event) {
        reportEvent(event);
    }

    public static void trackEvent(String event, String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("value", value);
        send(event, params);
    }

    public static void reportPage(String page) {
        trackEvent("page_view", page);
    }

    public static void trackPage(String page) {
        reportPage(page);
    }

    public static void reportLogin() {
        reportEvent("login");
    }

    public static void reportFollow() {
        reportEvent("follow");
    }

    public static void onFollow() {
        reportFollow();
    }

    public static void reportLiveStart() {
        reportEvent("live_start");
    }

    public static void onLevelUp(int level) {
        reportEvent("level_up", level);
    }

    public static void trackLevelUp(int level) {
        onLevelUp(level);
    }

    /** The app was opened: the first event of a run. */
    public static void updateUa() {
        reportEvent("app_open");
    }

    /** A call was taken in a room: the user-acquisition event of a call. */
    public static void updateUaInfo() {
        reportEvent("vcall_accept");
    }

    /** The device that took the call (model and system), for the call's events. */
    public static void updateDeviceInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("model", android.os.Build.MODEL);
        params.put("os", android.os.Build.VERSION.SDK_INT);
        send("vcall_device", params);
    }

    // ---- chat engagement ----

    public static synchronized void prepare() {
        sChatInputs = 0;
        sChatSends = 0;
    }

    public static synchronized void reset() {
        prepare();
    }

    public static synchronized void recordChatInput() {
        sChatInputs++;
    }

    public static synchronized void recordChatSend() {
        sChatSends++;
    }

    /** Reports the chat inputs and sends since prepare(), when there were any, and starts over. */
    public static void report() {
        Map<String, Object> params = new HashMap<>();
        synchronized (UaHelper.class) {
            if (sChatInputs == 0 && sChatSends == 0) {
                return;
            }
            params.put("inputs", sChatInputs);
            params.put("sends", sChatSends);
            sChatInputs = 0;
            sChatSends = 0;
        }
        send("chat", params);
    }
}
