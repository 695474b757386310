/*
 * Stand-in for ThreatMetrix's TrustDefender SDK (com.threatmetrix.TrustDefender), a device
 * profiling service whose server can't be had here: a profile request gets a session id and then
 * completes with a connection error, so no profile is ever reported as made.
 */
package com.threatmetrix.TrustDefender;

public interface EndNotifier {
    void complete(Profile.Result result);
}
