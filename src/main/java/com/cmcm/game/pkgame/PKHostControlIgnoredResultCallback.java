/*
 * Receives a PK host control's request result and drops it: onResult has an empty body, so neither
 * the code nor the data reaches the control it holds.
 */
package com.cmcm.game.pkgame;

import com.cm.common.common.AsyncActionCallback;

/**
 * Result callback that ignores the server's result.
 */
public final class PKHostControlIgnoredResultCallback implements AsyncActionCallback {
	final PKHostControl control;

	public PKHostControlIgnoredResultCallback(PKHostControl control) {
		this.control = control;
	}

	@Override
	public final void onResult(int result, Object obj) {
	}
}
