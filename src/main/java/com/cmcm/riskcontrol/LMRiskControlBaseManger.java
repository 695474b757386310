/*
 * Contract that each risk-control manager implements: initialize, run a profile, and supply a
 * session id.
 */
package com.cmcm.riskcontrol;

public interface LMRiskControlBaseManger {
    void profile();
    void init2();
    String getSessionId();
}
