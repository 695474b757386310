/*
 * Touch listener that hides the prepare fragment's soft keyboard on every touch. It returns false
 * so the event still reaches the view's normal handling.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.MotionEvent;
import android.view.View;

final class UpLivePrepareFragmentTouchListener implements View.OnTouchListener {
	final UpLivePrepareFragment fragment;

	UpLivePrepareFragmentTouchListener(UpLivePrepareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		this.fragment.hideKeyboard();
		return false;
	}
}
