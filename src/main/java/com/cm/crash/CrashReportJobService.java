/*
 * Handles queued work carrying the crash-report action by taking a URL from the intent extras and
 * sending a single HTTP request to it on a background pool thread. Only the status code is read
 * before disconnecting. Other actions and null or empty URLs are ignored, and request failures are
 * printed rather than reported back.
 */
package com.cm.crash;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.cm.common.run.BackgroundThreadPool;

import java.net.HttpURLConnection;
import java.net.URL;

public class CrashReportJobService extends JobIntentService {
    public CrashReportJobService() {
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if ("com.shine.crash.report".equals(intent.getAction())) {
            final String url = intent.getStringExtra("extra_url");
            if (!TextUtils.isEmpty(url)) {
                // The request runs on the shared pool under the name "reportCrash", so
                // onHandleWork returns before it finishes.
                BackgroundThreadPool.post(new Runnable() {
                    public final void run() {
                        HttpURLConnection connection = null;
                        try {
                            connection = (HttpURLConnection) new URL(url).openConnection();
                            // Both limits are 30 seconds, bounding a stalled connect or read.
                            connection.setConnectTimeout(30000);
                            connection.setReadTimeout(30000);
                            if (connection != null && connection != null) {
                                // getResponseCode sends the request and waits for the status; the
                                // response body is never read.
                                connection.getResponseCode();
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Throwable th) {
                            if (connection != null) {
                                connection.disconnect();
                            }
                            // Errors are rethrown after disconnecting, while ordinary exceptions
                            // end in the catch above after printing.
                            throw th;
                        }
                    }
                }, "reportCrash");
            }
        }
    }
}
