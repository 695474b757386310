/*
 * Builds a screen with a single padded text view and checks the host from HostDefine as soon as it
 * is created. check sends one GET through CMHttpHelper and measures the time from just before
 * sending. show records the outcome with HostCheckBridge, keyed by the host parsed as a URL, then
 * posts the text update to the main thread. A request that could not be sent is reported at once
 * as unreachable, with 0 ms and status 0.
 */
package com.cm.http.check;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

import com.cm.common.run.MainThreadHandler;
import com.cleanmaster.sdk.cmloginsdkjar.HostCheckBridge;
import com.cmcm.cmhttp.CMHttpClient;
import com.cmcm.cmhttp.CMHttpHelper;
import com.cmcm.cmhttp.CMHttpRequest;
import com.cmcm.cmhttp.CMHttpResponse;
import com.cmcm.http.check.HostDefine;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The settings' host check: sends one request to the app's server (HostDefine) and shows whether
 * it answered, with its status and the time taken; the result is also told to HostCheckBridge.
 */
public class HostCheckActivity extends Activity {
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        // Converts 16 dp to pixels, rounded; at density 3 this is 48 px.
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        resultView.setPadding(pad, pad, pad, pad);
        setContentView(resultView);
        check(HostDefine.getHost());
    }

    private void check(final String host) {
        resultView.setText(host + "\nchecking...");
        // elapsedRealtime is unaffected by wall-clock changes, so the shown time is a true
        // duration.
        final long start = SystemClock.elapsedRealtime();
        // show posts its UI update to the main thread, so these callbacks may arrive on any
        // thread.
        boolean sent = CMHttpHelper.sendGetRequest(host, new CMHttpClient.CMHttpEventListener() {
            @Override
            public void onCMHttpEventFailed(CMHttpRequest request, CMHttpResponse response) {
                show(host, false, 0, SystemClock.elapsedRealtime() - start);
            }

            @Override
            public void onCMHttpEventSuccessed(CMHttpRequest request, CMHttpResponse response) {
                show(host, true, response.statusCode, SystemClock.elapsedRealtime() - start);
            }
        });
        // A false return means nothing was sent, so the failure is shown here directly.
        if (!sent) {
            show(host, false, 0, 0);
        }
    }

    private void show(final String host, final boolean reachable, final int status, final long ms) {
        try {
            // Records the result on whatever thread called show, before the text update is posted.
            HostCheckBridge.getInstance().markHttpResult(new URL(host), reachable);
        } catch (MalformedURLException e) {
            // not a url: nothing to record
        }
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The reply can arrive after the user has left the screen; a finishing activity is
                // not updated.
                if (isFinishing()) {
                    return;
                }
                resultView.setText(host + "\n" + (reachable ? "reachable: HTTP " + status + ", " + ms + " ms" : "unreachable"));
            }
        });
    }
}
