/*
 * Declares a callback type with no methods, so it defines no calls and carries no data.
 */
package com.cmcm.livesdk;

public interface TokenCallback {

}
