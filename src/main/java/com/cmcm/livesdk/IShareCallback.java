/*
 * Declares a marker interface with no methods.
 */
package com.cmcm.livesdk;

public interface IShareCallback {
}
