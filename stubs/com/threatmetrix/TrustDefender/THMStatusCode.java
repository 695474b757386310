/*
 * Stand-in for ThreatMetrix's TrustDefender SDK (com.threatmetrix.TrustDefender), a device
 * profiling service whose server can't be had here: a profile request gets a session id and then
 * completes with a connection error, so no profile is ever reported as made.
 */
package com.threatmetrix.TrustDefender;

public enum THMStatusCode {
    THM_OK("Completed successfully"),
    THM_Connection_Error("There has been a connection issue, profiling aborted");

    private final String desc;

    THMStatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
