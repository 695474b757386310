/*
 * Countdown listener for an incoming invite, started by onInvite for 60 s. Each tick shows the
 * time left in the invite dialog and the whole seconds on the PK button. On expiry it reports
 * click code 14, shows zero, closes the dialog and declines the invite with reason -1.
 */
package com.cmcm.game.pkgame;

import com.cmcm.util.MyCountDownTimer;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;

public final class PKHostControlInviteCountDown implements MyCountDownTimer.CountDownLitener {
	final PKHostControl control;

	public PKHostControlInviteCountDown(PKHostControl control) {
		this.control = control;
	}
	
	@Override
	public final void onFinish() {
		if(control.inviteDialog != null) {
			LiveCommonReport.reportSingleClick(14, 1, control.getVcallId(), 3);
			control.inviteDialog.setCountDownText((new StringBuilder()).append(MyCountDownTimer.formatTime(0L)).toString());
			control.inviteDialog.dismiss();
		}
		control.acceptInvite(false, -1, false);
	}
	
	@Override
	public final void onTick(long duration) {
		if(control.inviteDialog != null) {
			control.inviteDialog.setCountDownText((new StringBuilder()).append(MyCountDownTimer.formatTime(duration)).toString());
		}
		if(control.upLiveCallBack != null) {
			control.upLiveCallBack.updatePkButton(true, (new StringBuilder()).append(duration / 1000L).toString());	
		}
	}
}
