/*
 * Stand-in for ThreatMetrix's TrustDefender SDK (com.threatmetrix.TrustDefender), a device
 * profiling service whose server can't be had here: a profile request gets a session id and then
 * completes with a connection error, so no profile is ever reported as made.
 */
package com.threatmetrix.TrustDefender;

import java.util.ArrayList;
import java.util.List;

public class ProfilingOptions {
    List<String> customAttributes = new ArrayList<>();

    public ProfilingOptions setCustomAttributes(List<String> customAttributes) {
        this.customAttributes = customAttributes != null ? customAttributes : new ArrayList<String>();
        return this;
    }
}
