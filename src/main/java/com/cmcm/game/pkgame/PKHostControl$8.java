package com.cmcm.game.pkgame;

/**
 * Clears the PK info shown by the live callback.
 */
public final class PKHostControl$8 implements Runnable {
	final PKHostControl control;

	public PKHostControl$8(PKHostControl control) {
		this.control = control;
	}
	
	@Override
	public final void run() {
		control.upLiveCallBack.setPkInfo("", false, "");
	}
}
