package com.torrovex.cmvideo.chat.gift_v2;

import android.view.View;
import android.view.ViewGroup;

public final class FirstRechargeManager$3 implements Runnable {
	final FirstRechargeManager manager;
	final View view;
	final ViewGroup group;

	public FirstRechargeManager$3(FirstRechargeManager manager, View view, ViewGroup group) {
		this.manager = manager;
		this.view = view;
		this.group = group;
	}

	@Override
	public final void run() {
		// The same hide-and-detach as a click, but with no report, for delayed posting on the
		// handler.
		view.setVisibility(View.GONE);
		group.removeView(view);
	}
}
