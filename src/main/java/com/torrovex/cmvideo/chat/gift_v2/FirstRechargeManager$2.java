package com.torrovex.cmvideo.chat.gift_v2;

import android.view.View;
import android.view.ViewGroup;

public class FirstRechargeManager$2 implements View.OnClickListener {
	final FirstRechargeManager manager;
	final View view;
	final ViewGroup group;

	public FirstRechargeManager$2(FirstRechargeManager manager, View view, ViewGroup group) {
		this.manager = manager;
		this.view = view;
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		if (manager.dialogListener != null) {
			manager.dialogListener.onDialogClose();
		}
		// Hides, then detaches from the parent, then reports the close as act 2.
		view.setVisibility(View.GONE);
		group.removeView(view);
		FirstRechargeReport.reportBubbleAct(manager.liveId, 2);
	}
}
