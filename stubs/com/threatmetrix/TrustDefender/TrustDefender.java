/*
 * Stand-in for ThreatMetrix's TrustDefender SDK (com.threatmetrix.TrustDefender), a device
 * profiling service whose server can't be had here: a profile request gets a session id and then
 * completes with a connection error, so no profile is ever reported as made.
 */
package com.threatmetrix.TrustDefender;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TrustDefender {
    private static final TrustDefender INSTANCE = new TrustDefender();
    private volatile Config config;

    public static TrustDefender getInstance() {
        return INSTANCE;
    }

    public void init(Config config) {
        if (config == null || config.context == null || config.orgId == null || config.orgId.isEmpty()) {
            throw new IllegalArgumentException("a context and an org id are required");
        }
        this.config = config;
    }

    /** Starts a profile: the notifier is told on another thread that the server could not be reached. */
    public Profile.Handle doProfileRequest(ProfilingOptions options, final EndNotifier notifier) {
        if (config == null) {
            throw new IllegalStateException("TrustDefender is not initialised");
        }
        final String sessionId = UUID.randomUUID().toString().replace("-", "");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (notifier != null) {
                    notifier.complete(new Profile.Result(sessionId, THMStatusCode.THM_Connection_Error));
                }
            }
        }, "TrustDefender-profile");
        thread.setDaemon(true);
        thread.start();
        return new Profile.Handle(sessionId);
    }

    /** Scans the installed packages for the profile: with no profile made there is nothing to add to. */
    public void doPackageScan(int timeout, TimeUnit unit) {
        if (config == null) {
            throw new IllegalStateException("TrustDefender is not initialised");
        }
    }
}
