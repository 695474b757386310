/*
 * Stand-in for ThreatMetrix's TrustDefender SDK (com.threatmetrix.TrustDefender), a device
 * profiling service whose server can't be had here: a profile request gets a session id and then
 * completes with a connection error, so no profile is ever reported as made.
 */
package com.threatmetrix.TrustDefender;

public final class Profile {
    private Profile() {
    }

    public static class Handle {
        private final String sessionId;

        Handle(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getSessionID() {
            return sessionId;
        }
    }

    public static class Result {
        private final String sessionId;
        private final THMStatusCode status;

        Result(String sessionId, THMStatusCode status) {
            this.sessionId = sessionId;
            this.status = status;
        }

        public String getSessionID() {
            return sessionId;
        }

        public THMStatusCode getStatus() {
            return status;
        }
    }
}
