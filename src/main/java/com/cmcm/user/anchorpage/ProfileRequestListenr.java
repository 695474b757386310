/*
 * Receives one request's outcome, with action telling which request it came from so results can be
 * keyed.
 */
package com.cmcm.user.anchorpage;

public interface ProfileRequestListenr<T> {
	public void onResult(boolean success, T t, int action);
}
