/*
 * Keeps the fragment's paidGold in step with an edited text field. After each change, text made
 * only of digits is parsed into it, and anything else resets it to 0.
 */
package com.cmcm.cmlive.activity.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcm.util.UIUtil;

final class UpLivePrepareFragmentTextWatcher implements TextWatcher {
	final UpLivePrepareFragment fragment;

	UpLivePrepareFragmentTextWatcher(UpLivePrepareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// For example, "120" sets paidGold to 120, while "12a" fails isDigitsOnly and sets it to
		// 0.
		if (!TextUtils.isEmpty(s.toString()) && TextUtils.isDigitsOnly(s.toString())) {
			fragment.paidGold = UIUtil.Digital.parseLong(s.toString());
		} else {
			fragment.paidGold = 0L;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
