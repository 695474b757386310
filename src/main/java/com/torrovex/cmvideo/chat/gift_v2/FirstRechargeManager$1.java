package com.torrovex.cmvideo.chat.gift_v2;

import android.view.View;

import com.cmcm.util.CountDownTimerUtil;
import com.cmcm.view.RoundProgressBar;

/**
 * Counts down 5000 ms in 100 ms ticks, with the bar taking raw milliseconds, so its max has to be
 * 5000 for the bar to show full at the start.
 */
public final class FirstRechargeManager$1 extends CountDownTimerUtil {
	
	final FirstRechargeManager manager;
	final RoundProgressBar bar;

	public FirstRechargeManager$1(FirstRechargeManager manager, RoundProgressBar bar) {
		super(5000, 100);
		this.manager = manager;
		this.bar = bar;
	}

	@Override
	public final void onTick(long millisInFuture) {
		if (bar != null) {
			bar.setProgress((int) millisInFuture);
		}
	}

	@Override
	public final void onFinish() {
		if (bar != null) {
			bar.setProgress(0);
			// Hidden after zeroing so the bar cannot show leftover progress later.
			bar.setVisibility(View.GONE);
		}
	}
}
