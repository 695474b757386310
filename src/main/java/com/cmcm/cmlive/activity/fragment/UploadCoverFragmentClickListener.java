/*
 * Click handler for the upload-failure toast. On tap, it sends the toast's error text as feedback
 * through the live client with type 2, but only while the fragment is still attached to an
 * activity.
 */
package com.cmcm.cmlive.activity.fragment;

import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cmcm.livesdk.CalvaTraClient;

class UploadCoverFragmentClickListener implements View.OnClickListener {
	final UploadCoverFragment fragment;
	final SpannableStringBuilder builder;

	UploadCoverFragmentClickListener(UploadCoverFragment fragment, SpannableStringBuilder builder) {
		this.fragment = fragment;
		this.builder = builder;
	}

	@Override
	public void onClick(View view) {
		FragmentActivity activity = this.fragment.getActivity();
		if (activity != null)
			CalvaTraClient.getInstance().liveInterface.sendFeedback(activity, 2, this.builder.toString());
	}
}
