package com.torrovex.cmvideo.chat.gift.bag;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;

/**
 * Applies the merge result on the thread the handler posts to, so view updates happen there.
 */
final class FragmentCompundDialog$3$1 implements Runnable {
	final FragmentCompundDialog$3 owner;
	final int mergeResult;

	FragmentCompundDialog$3$1(FragmentCompundDialog$3 owner, int mergeResult) {
		this.owner = owner;
		this.mergeResult = mergeResult;
	}

	@Override
	public final void run() {
		// Result code 1 is success as produced by MergeShredMessage; anything else, including 2,
		// restores the button and shows a failure toast.
		if (this.mergeResult == 1) {
			// Only one merge's worth of fragments is deducted per success.
			owner.this$0.ownedCount -= owner.this$0.requiredCount;
			owner.this$0.updateViews();
		} else {
			owner.this$0.mergeButton.setText(R.string.fragment_dialog_merge);
			ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.plate_merge_failed, 0);
		}
	}
}
