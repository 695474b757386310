/*
 * Runnable that clears the host's PK info on the live screen by passing empty strings and false.
 */
package com.cmcm.game.pkgame;

public final class PKHostControlClearPkInfoTask implements Runnable {
	final PKHostControl control;

	public PKHostControlClearPkInfoTask(PKHostControl control) {
		this.control = control;
	}
	
	@Override
	public final void run() {
		control.upLiveCallBack.setPkInfo("", false, "");
	}
}
