/*
 * Stand-in for ThreatMetrix's TrustDefender SDK (com.threatmetrix.TrustDefender), a device
 * profiling service whose server can't be had here: a profile request gets a session id and then
 * completes with a connection error, so no profile is ever reported as made.
 */
package com.threatmetrix.TrustDefender;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class Config {
    String orgId;
    String fpServer;
    Context context;
    long timeoutMillis = 10000;

    public Config setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public Config setFPServer(String fpServer) {
        this.fpServer = fpServer;
        return this;
    }

    public Config setContext(Context context) {
        this.context = context;
        return this;
    }

    public Config setTimeout(int timeout, TimeUnit unit) {
        this.timeoutMillis = unit.toMillis(timeout);
        return this;
    }
}
