package com.cm.http.check;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cm.common.util.BackgroundThread;
import com.cmcm.http.check.HostDefine;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks that the api server answers (against hijacked hosts), tells the web pages which domain
 * each api id resolves to, and shows the check's result in a page's check view.
 */
public class HostCheckManager {
    public static final HostCheckManager INSTANCE = new HostCheckManager();
    public static final HostCheckManager instance = INSTANCE;

    /** -1 not checked yet, 1 the server answered, 0 it did not. */
    private volatile int mLastResult = -1;

    private HostCheckManager() {
    }

    /**
     * Checks the configured server in the background.
     */
    public void addHostCheck() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                checkHosts();
            }
        });
    }

    /**
     * Connects to the configured server once; any HTTP answer counts as reachable.
     */
    public boolean checkHosts() {
        boolean ok;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(HostDefine.getLiveHost() + "/").openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            ok = conn.getResponseCode() > 0;
            conn.disconnect();
        } catch (Exception e) {
            ok = false;
        }
        mLastResult = ok ? 1 : 0;
        return ok;
    }

    public int getLastResult() {
        return mLastResult;
    }

    /**
     * A JSON object that maps each api id to the domain it resolves to.
     */
    public static String checkHosts(List<String> ids) {
        JSONObject obj = new JSONObject();
        if (ids != null) {
            for (String id : ids) {
                String key = id == null ? "" : id.trim();
                if (key.isEmpty()) {
                    continue;
                }
                try {
                    obj.put(key, HostDefine.getLiveHost());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj.toString();
    }

    public static String getApiDomains(List<String> ids) {
        return checkHosts(ids);
    }

    public static void attachCheckView(Context context, FrameLayout container) {
        INSTANCE.attachView(context, container);
    }

    /**
     * Shows a warning strip in the container when the last check found the server unreachable.
     */
    public void attachView(Context context, FrameLayout container) {
        if (context == null || container == null) {
            return;
        }
        container.removeAllViews();
        if (mLastResult != 0) {
            container.setVisibility(android.view.View.GONE);
            return;
        }
        TextView tv = new TextView(context);
        tv.setText("Server unreachable: " + HostDefine.getLiveHost());
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0xFFB00020);
        tv.setGravity(Gravity.CENTER);
        container.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        container.setVisibility(android.view.View.VISIBLE);
    }
}
