/*
 * Click listener that forwards every tap on its view to the owning prepare fragment, which then
 * dismisses its beauty tip.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;

class UpLivePrepareFragmentClickListener implements View.OnClickListener {
	final UpLivePrepareFragment fragment;

	UpLivePrepareFragmentClickListener(UpLivePrepareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.dismissBeautyTip();
	}
}
