/*
 * Declares an empty interface that places no obligations on its implementers.
 */
package com.cmcm.riskcontrol;

public interface LMRiskControlCallBack {
}
