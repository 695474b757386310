package com.cmcm.game.pkgame;

import com.cm.common.common.AsyncActionCallback;

/**
 * Result callback that ignores the server's result.
 */
public final class PKHostControl$2 implements AsyncActionCallback {
	final PKHostControl control;

	public PKHostControl$2(PKHostControl control) {
		this.control = control;
	}

	@Override
	public final void onResult(int i, Object o) {
	}
}
