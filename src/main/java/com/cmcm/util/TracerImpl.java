package com.cmcm.util;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cmcm.http.check.HostDefine;
import com.ralviria.recordlib.service.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's report channel (set on ApplicationDelegate by the start): rows wait in a batch that
 * is posted as JSON to the report server's /infoc/report when it is full, when a row is forced or
 * real-time, or on flush. A batch the server does not take stays for the next post (up to
 * MAX_PENDING rows; the oldest go first).
 */
public class TracerImpl implements ApplicationDelegate.ITracer {
    private static final String TAG = "TracerImpl";
    static final int BATCH = 20;
    static final int MAX_PENDING = 500;
    private static final TracerImpl sInstance = new TracerImpl();

    private final List<JSONObject> pending = new ArrayList<>();

    public static TracerImpl getInstance() {
        return sInstance;
    }

    @Override
    public void report(String table, Map<String, String> data, boolean force, boolean realtime) {
        JSONObject row = new JSONObject();
        try {
            row.put("table", table);
            row.put("time", System.currentTimeMillis());
            row.put("data", new JSONObject(data));
        } catch (Exception e) {
            return;
        }
        boolean post;
        synchronized (pending) {
            pending.add(row);
            while (pending.size() > MAX_PENDING) {
                pending.remove(0);
            }
            post = force || realtime || pending.size() >= BATCH;
        }
        if (post) {
            flush();
        }
    }

    @Override
    public void flush() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                postPending();
            }
        });
    }

    public int pendingCount() {
        synchronized (pending) {
            return pending.size();
        }
    }

    /** Posts the waiting rows; they are dropped once the server has taken them. */
    boolean postPending() {
        List<JSONObject> rows;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return true;
            }
            rows = new ArrayList<>(pending);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(HostDefine.getHost() + "/infoc/report").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(new JSONArray(rows).toString().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return false;
            }
            synchronized (pending) {
                pending.removeAll(rows);
            }
            return true;
        } catch (Exception e) {
            LogHelper.d(TAG, "report not posted: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
