/*
 * A background thread loops while running is true. Each round connects to three servers in turn,
 * passes the three times and the wall-clock time to the callback, then sleeps INTERVAL_MS. start
 * and stop are synchronized, and stop clears the flag and interrupts the sleep so the loop ends. A
 * round can wait up to three TIMEOUT_MS connects, so rounds start at least 10 s apart and up to 19
 * s apart when all three time out.
 */
package com.ralviria.recordlib.service.util;

import android.net.Uri;
import android.os.SystemClock;

import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.http.check.HostDefine;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * While a broadcast runs, measures every INTERVAL_MS the time (ms) to open a connection to each
 * of three servers (the cloud config's "ping" urls gg, ksy and ws, the app's server by default;
 * -1 when it fails) and tells the callback, with the time of the round.
 */
public class PingTracer {
    public static final long INTERVAL_MS = 10000L;
    private static final int TIMEOUT_MS = 3000;

    public interface PingCallback {
        void onPingResult(long gg, long ksy, long ws, long timestamp);
    }

    /**
     * Volatile because stop writes it on the caller's thread while the loop thread reads it.
     */
    private volatile boolean running;
    private Thread thread;

    public synchronized void start(final PingCallback callback) {
        // A second start while running is ignored, so only one thread runs and the first callback
        // stays.
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    long gg = ping(target("gg"));
                    long ksy = ping(target("ksy"));
                    long ws = ping(target("ws"));
                    // Checked again after the pings so that a round cut short by stop is not
                    // reported.
                    if (running && callback != null) {
                        callback.onPingResult(gg, ksy, ws, System.currentTimeMillis());
                    }
                    try {
                        Thread.sleep(INTERVAL_MS);
                    } catch (InterruptedException e) {
                        // The interrupt from stop ends the thread at once instead of after the
                        // sleep.
                        return;
                    }
                }
            }
        }, "PingTracer");
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private static String target(String key) {
        return CloudConfigExtra.getStringValue("ping", key, HostDefine.getHost());
    }

    private static long ping(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return -1;
        }
        int port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        long start = SystemClock.elapsedRealtime();
        // Only the TCP connect is timed; try-with-resources closes the socket right after.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            return SystemClock.elapsedRealtime() - start;
        } catch (IOException | RuntimeException e) {
            // A timeout or any other failure reports -1, the same as a url without a host.
            return -1;
        }
    }
}
