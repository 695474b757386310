package com.torrovex.cmvideo.chat.gift.bag;

import com.cm.common.common.AsyncActionCallback;

/**
 * Receives the merge request's result on the network thread and posts it to the dialog's
 * handler, where FragmentCompundDialog$3$1 updates the views.
 */
final class FragmentCompundDialog$3 implements AsyncActionCallback {
	final FragmentCompundDialog this$0;

	FragmentCompundDialog$3(FragmentCompundDialog dialog) {
		this.this$0 = dialog;
	}

	@Override
	public final void onResult(int result, Object obj) {
		this$0.handler.post(new FragmentCompundDialog$3$1(this, result));
	}
}
