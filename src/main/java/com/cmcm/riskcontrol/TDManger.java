/*
 * Implements the manager contract with init2 and profile doing nothing, while getSessionId returns
 * a field that starts empty and is never reassigned.
 */
package com.cmcm.riskcontrol;

public class TDManger implements LMRiskControlBaseManger{
    private final String orgId = "YOUR_ORG_ID";
    private final long timeoutMillis = 5 * 60 * 1000;
    private long lastRunTime = 0;

    public TDManger() {
    }

    private String sessionId = "";

    @Override
    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public final void init2() {
    }

    @Override
    public final void profile() {
    }
}
